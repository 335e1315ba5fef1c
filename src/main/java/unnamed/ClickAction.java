package unnamed;

import android.view.View;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Runnable for an analyzer action on payload; action picks which request or dialog runs.
 */
public final class ClickAction implements Runnable {
    public final int action;
    public final JSONObject payload;
    public final AnalyzerPanel owner;

    public ClickAction(AnalyzerPanel owner, JSONObject payload, int action) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        JSONObject payload2 = payload;
        AnalyzerPanel owner2 = owner;

        switch(this.action) {
            case 0:
                MainActivity activity2 = owner2.activity;
                // Non-members get the strategy page instead of the explorer request.
                if (!activity2.profile.optBoolean("member")) {
                    activity2.openPage(owner2.ui.translate("strategy.title"),
                            "preflop_range", new ImportAndSettingsConsumer(owner2, 6), null);
                } else {
                    activity2.request("explorer", JsonHelper.jsonOf(new Object[]{"result", payload2}),
                            new AnalysisPanelConsumer(owner2, payload2, 2));
                }

                return;
            case 1:
                owner2.requestRouteAnalysis(payload2);
                return;
            case 2:
                JSONObject spotJSON = JsonHelper.getObject("editableSpot", payload2);
                owner2.loadSpot(spotJSON);
                // The spot is applied before navigating back. The follow-up is posted to the inputs
                // card so it runs in a later message, after the back navigation.
                owner2.activity.onBackPressed();
                View inputsCard = owner2.inputsCard;
                if (inputsCard != null) {
                    inputsCard.post(new SwitchRunnable(owner2, inputsCard, 7));
                }
                return;
            case 3:
                ArrayList actions = JsonHelper.getArray("actions", payload2);
                // The cast below relies on ArrayFactory(5) producing a String array; any other
                // array type throws ClassCastException.
                Object[] labels = actions.stream().map(new JsonFieldMapper(3)).toArray(new ArrayFactory(5));

                String[] actionStrings = (String[]) labels;
                owner2.activity.showChoiceDialog(owner2.ui.translate("analyzer.action_line"), actionStrings, -1,
                        new ActionSelectListener(owner2, actions, payload2));
                return;
            default:
                // The default action sends only the "spot" object to flopReport.
                JSONObject spot = JsonHelper.getObject("spot", payload2);
                Object[] params = new Object[]{"spot", spot};
                owner2.activity.request("flopReport", JsonHelper.jsonOf(params), new ImportAndSettingsConsumer(owner2, 14));
        }
    }
}
