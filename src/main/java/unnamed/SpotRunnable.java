package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import org.json.JSONObject;

public final class SpotRunnable implements Runnable {
    public final int kind;
    public final PanelBuilder panels;
    public final JSONObject data;

    public SpotRunnable(PanelBuilder panels, JSONObject data, int kind) {
        this.kind = kind;
        this.panels = panels;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 reopens a stored analysis result. Any other kind starts a fresh session.
            case 0: {
                // The result goes to the analyzer's own reply handler, on its spot in the analyzer tab.
                AnalyzerPanel analyzer = panels.analyzer;
                analyzer.loadSpot(JsonUtil.getObject("spot", data));
                analyzer.master = true;
                panels.activity.selectTab(1);
                new ImportAndSettingsConsumer(analyzer, 5).accept(data);
                return;
            }
            default: {
                // Starts a new automatic practice session for the same practice.
                TrainingScreen screen = panels.activity.training;
                MainActivity activity = screen.activity;
                // Alternating key and value pairs: practiceID from data, focus "automatic",
                // newSession true.
                activity.request("nextSpot", JsonUtil.jsonOf("practiceID", data.optString("practiceID"), "focus", "automatic", "newSession", Boolean.TRUE), new TrainingStartCallback(screen, "automatic", 1));
                return;
            }
        }
    }
}
