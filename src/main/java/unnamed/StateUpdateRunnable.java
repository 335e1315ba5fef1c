/*
 * Defers a follow-up step until it is run. For a PreflopQuery it either opens membership or
 * switches the scenario and requests again. For a TrainingScreen it fetches preflop history for
 * one table config.
 */
package unnamed;

import com.zendelia.texasgto.PanelBuilder;

/**
 * Kind 0 drives a PreflopQuery and kind 1 a TrainingScreen. Each constructor fixes kind, so target
 * and value are cast to match.
 */
public final class StateUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object value;

    public StateUpdateRunnable(TrainingScreen trainingScreen, TableConfig tableConfig, boolean openRaise) {
        this.kind = 1;
        this.target = trainingScreen;
        this.value = tableConfig;
        this.flag = openRaise;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PreflopQuery preflopQuery = (PreflopQuery) this.target;
                // When locked, the scenario is left unchanged and membership is shown instead.
                if (this.flag) {
                    preflopQuery.owner.activity.panels.showMembership();
                    break;
                } else {
                    preflopQuery.scenario = (String) this.value;
                    // hero is reset to BTN before the new request, so each scenario switch here
                    // starts from that seat.
                    preflopQuery.hero = "BTN";
                    preflopQuery.requestPreflop();
                    break;
                }
            default:
                TrainingScreen trainingScreen = (TrainingScreen) this.target;
                TableConfig tableConfig = (TableConfig) this.value;
                // The request goes through the activity's PanelBuilder, and the reply goes to a
                // HistoryConsumer that holds the config.
                PanelBuilder panelBuilder = trainingScreen.activity.panels;
                // The history consumer receives the scenario index: 0 for an open raise, 1 for a
                // three-bet.
                panelBuilder.activity.request("preflopHistory", JsonUtil.jsonOf(), new HistoryConsumer(panelBuilder, tableConfig, this.flag ? 0 : 1));
                break;
        }
    }

    /**
     * locked is stored as the flag that picks the membership branch, and scenario is stored as the
     * value.
     */
    public StateUpdateRunnable(PreflopQuery preflopQuery, boolean locked, String scenario) {
        this.kind = 0;
        this.target = preflopQuery;
        this.flag = locked;
        this.value = scenario;
    }
}
