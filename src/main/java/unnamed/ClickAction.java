/*
 * Runs one click action for an `AnalyzerPanel`, chosen by the action code and acting on the
 * payload JSON. Action 0 asks the server's "explorer" method for members and opens a strategy page
 * for others. Action 1 requests route analysis. Action 2 loads the payload's editable spot and
 * navigates back. Action 3 shows a choice of action lines. Any other code requests a flop report
 * for the payload's spot.
 */
package unnamed;

import android.view.View;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ClickAction implements Runnable {
    /**
     * Selects the branch in `run`; values other than 0 to 3 fall to the flop report request.
     */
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
        switch(this.action) {
            case 0:
                MainActivity activity = owner.activity;
                // A profile without a true "member" flag gets the page instead of the explorer
                // request.
                if (!activity.profile.optBoolean("member")) {
                    activity.openPage(owner.ui.translate("strategy.title"),
                            "preflop_range", new ImportAndSettingsConsumer(owner, 6), null);
                } else {
                    // The whole payload is sent under "result"; the reply goes to
                    // `AnalysisPanelConsumer` with code 2.
                    activity.request("explorer", JsonUtil.jsonOf("result", payload),
                            new AnalysisPanelConsumer(owner, payload, 2));
                }

                return;
            case 1:
                owner.requestRouteAnalysis(payload);
                return;
            case 2:
                owner.loadSpot(JsonUtil.getObject("editableSpot", payload));
                // The spot is applied before navigating back. The follow-up is posted to the inputs
                // card so it runs in a later message, after the back navigation.
                owner.activity.onBackPressed();
                // When the inputs card is null, no follow-up is posted.
                View inputsCard = owner.inputsCard;
                if (inputsCard != null) {
                    inputsCard.post(new SwitchRunnable(owner, inputsCard, 7));
                }
                return;
            case 3:
                // Each label is the "label" string of one action, read by `JsonFieldMapper` kind
                // 3, so labels follow the list order.
                ArrayList actions = JsonUtil.getArray("actions", payload);
                // The cast below relies on ArrayFactory(5) producing a String array; any other
                // array type throws ClassCastException.
                String[] labels = (String[]) actions.stream().map(new JsonFieldMapper(3)).toArray(new ArrayFactory(5));

                // The listener receives the same actions list the labels were built from, so a
                // label's position matches its action.
                owner.activity.showChoiceDialog(owner.ui.translate("analyzer.action_line"), labels, -1,
                        new ActionSelectListener(owner, actions, payload));
                return;
            default:
                owner.activity.request("flopReport", JsonUtil.jsonOf("spot", JsonUtil.getObject("spot", payload)), new ImportAndSettingsConsumer(owner, 14));
        }
    }
}
