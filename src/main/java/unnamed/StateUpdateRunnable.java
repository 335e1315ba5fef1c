package unnamed;

import com.zendelia.texasgto.PanelBuilder;

/**
 * Act 0 drives a PreflopQuery and act 1 a TrainingScreen. Each constructor fixes act, so target
 * and value are cast to match.
 */
public final class StateUpdateRunnable implements Runnable {
    public final int act;
    public final Object target;
    public final boolean flag;
    public final Object value;

    public StateUpdateRunnable(TrainingScreen trainingScreen, TableConfig tableConfig, boolean z) {
        this.act = 1;
        this.target = trainingScreen;
        this.value = tableConfig;
        this.flag = z;
    }

    @Override
    public final void run() {
        int i = this.act;
        boolean z = this.flag;
        Object obj = this.value;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                PreflopQuery preflopQuery = (PreflopQuery) obj2;
                String str = (String) obj;
                // When flag is set, the membership screen opens and the query is left unchanged.
                // Otherwise the scenario is replaced and hero resets to BTN before the request.
                if (z) {
                    preflopQuery.owner.activity.panels.showMembership();
                    break;
                } else {
                    preflopQuery.scenario = str;
                    preflopQuery.hero = "BTN";
                    preflopQuery.requestPreflop();
                    break;
                }
            default:
                TrainingScreen trainingScreen = (TrainingScreen) obj2;
                TableConfig tableConfig = (TableConfig) obj;
                PanelBuilder panelBuilder = trainingScreen.activity.panels;
                // The history consumer receives the scenario index: 0 for an open raise, 1 for a
                // three-bet.
                panelBuilder.activity.request("preflopHistory", JsonUtil.jsonOf(), new HistoryConsumer(panelBuilder, tableConfig, z ? 0 : 1));
                break;
        }
    }

    public StateUpdateRunnable(PreflopQuery preflopQuery, boolean z, String str) {
        this.act = 0;
        this.target = preflopQuery;
        this.flag = z;
        this.value = str;
    }
}
