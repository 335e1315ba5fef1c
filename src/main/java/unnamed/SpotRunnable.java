package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import org.json.JSONObject;

public final class SpotRunnable implements Runnable {
    public final int kind;
    public final PanelBuilder actions;
    public final JSONObject data;

    public SpotRunnable(PanelBuilder actions, JSONObject data, int kind) {
        this.kind = kind;
        this.actions = actions;
        this.data = data;
    }

    @Override
    public final void run() {
        JSONObject data = this.data;
        PanelBuilder actions = this.actions;
        switch (kind) {
            // Kind 0 reopens a stored analysis result. Any other kind starts a fresh session.
            case 0: {
                // The result goes to the analyzer's own reply handler, on its spot in the analyzer tab.
                AnalyzerPanel analyzer = actions.analyzer;
                analyzer.loadSpot(JsonUtil.getObject("spot", data));
                analyzer.master = true;
                actions.activity.selectTab(1);
                new ImportAndSettingsConsumer(analyzer, 5).accept(data);
                return;
            }
            default: {
                // Starts a new automatic practice session for the same practice.
                TrainingScreen practice = actions.activity.training;
                // Alternating key and value pairs: practiceID from data, focus "automatic",
                // newSession true.
                Object[] params = new Object[6];
                params[0] = "practiceID";
                params[1] = data.optString("practiceID");
                params[2] = "focus";
                params[3] = "automatic";
                params[4] = "newSession";
                MainActivity activity = practice.activity;
                params[5] = Boolean.TRUE;
                activity.request("nextSpot", JsonUtil.jsonOf(params), new TrainingStartCallback(practice, "automatic", 1));
                return;
            }
        }
    }
}
