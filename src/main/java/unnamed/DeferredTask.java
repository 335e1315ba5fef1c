/*
 * Holds one deferred UI action, chosen by an integer kind, with target, payload and data cast to
 * whatever that kind expects. Kind 0 opens an outcome page from a PanelBuilder, and 1 brings the
 * action-line section in line with the panel's expanded flag. Kind 2 opens the action-line page, 3
 * and 4 send study and hand answers, and any other kind restores a MembershipManager button. A
 * kind paired with the wrong objects fails with ClassCastException when run, not when built.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.zendelia.texasgto.PanelBuilder;

import org.json.JSONObject;

public final class DeferredTask implements Runnable {

    public final Object target;
    public final int kind;
    public final Object payload;
    public final Object data;

    /**
     * Parameter order differs from field order: payload comes before data, and kind is last.
     */
    public DeferredTask(Object target, Object payload, Object data, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.data = data;
    }

    /**
     * Shortcut for kind 2, storing the history as data and the spot as payload.
     */
    public DeferredTask(AnalyzerPanel panel, ArrayList history, JSONObject spot) {
        super();
        this.kind = 2;
        this.target = panel;
        this.data = history;
        this.payload = spot;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object data = this.data;
        Object payload = this.payload;
        Object target = this.target;
        switch(kind) {
            case 0: {
                PanelBuilder builder = (PanelBuilder)target;
                JSONObject outcome = (JSONObject)payload;
                JSONObject details = (JSONObject)data;
                // The outcome text titles the page; SectionBuilder mode 1 receives both the
                // outcome and its details.
                builder.activity.openPage(outcome.optString("outcome"), null, new SectionBuilder(builder, outcome, details, 1), null);
                return;
            }
            case 1: {
                AnalyzerPanel panel = (AnalyzerPanel)target;
                LinearLayout lines = (LinearLayout)payload;
                TextView header = (TextView)data;
                // Collapsed lines are GONE, so they take no space.
                lines.setVisibility(panel.historyExpanded ? View.VISIBLE : View.GONE);
                // historyExpanded is only read here, so visibility and the arrow (⌄ expanded, ›
                // collapsed) follow whatever value the flag holds when the task runs.
                StringBuilder label = new StringBuilder().append(panel.ui.translate("analyzer.action_line"));
                String arrow = panel.historyExpanded ? "  ⌄" : "  ›";
                header.setText(label.append(arrow).toString());
                return;
            }
            case 2: {
                AnalyzerPanel panel = (AnalyzerPanel)target;
                ArrayList history = (ArrayList)data;
                JSONObject spot = (JSONObject)payload;
                String position = spot.optString("position");
                // SectionBuilder mode 4 gets the history list together with the spot's position.
                panel.activity.openPage(panel.ui.translate("analyzer.action_line"), null, new SectionBuilder(panel, history, position, 4), null);
                return;
            }
            case 3: {
                HandReviewRenderer renderer = (HandReviewRenderer)target;
                JSONObject study = (JSONObject)payload;
                String choice = (String)data;
                // Sends the study session id and the chosen answer; the reply goes to
                // HandViewCallback mode 0, the same as for kind 4.
                JSONObject params = JsonUtil.jsonOf("session", study.optString("session"), "choice", choice);
                renderer.activity.request("answerClassicStudy", params, new HandViewCallback(renderer, 0));
                return;
            }
            case 4: {
                HandReviewRenderer renderer = (HandReviewRenderer)target;
                JSONObject hand = (JSONObject)payload;
                JSONObject option = (JSONObject)data;
                // A hand answer also carries the turn number, and its choice is the selected
                // option's id rather than a plain string.
                JSONObject params = JsonUtil.jsonOf("session", hand.optString("session"), "turn", hand.optInt("turn"));
                JsonUtil.put(params, "choice", option.optString("id"));
                renderer.activity.request("answerClassicHand", params, new HandViewCallback(renderer, 0));
                return;
            }
            default: {
                // Reached for every kind other than 0 to 4: shows the text from data, re-enables
                // the button and resets its opacity and colour.
                MembershipManager manager = (MembershipManager)target;
                TextView button = (TextView)payload;
                button.setText(((String)data));
                button.setEnabled(true);
                button.setAlpha(1f);
                button.setTextColor(manager.ui.accent);
                return;
            }
        }
    }
}
