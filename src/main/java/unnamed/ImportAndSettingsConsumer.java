/*
 * Runs one Consumer callback for the analyzer panel, with the branch chosen by the mode fixed at
 * construction, and casts the accepted object to a LinearLayout, JSONObject or String to match
 * that mode. Layout modes fill a page with the hand-history import form or a locked-feature
 * notice. JSONObject modes store a result on the panel and reload the activity, or open a page
 * whose body another consumer fills from that object. String modes write one spot setting and then
 * request a line or refresh.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class ImportAndSettingsConsumer implements Consumer {
    /**
     * Selects the branch in accept; values 0 to 13 have their own case and any other value opens
     * the flop strategy report.
     */
    public final int mode;
    public final AnalyzerPanel panel;

    public ImportAndSettingsConsumer(final AnalyzerPanel panel, final int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.mode) {
            case 0: {
                final LinearLayout layout = (LinearLayout) o;
                final AnalyzerPanel panel = this.panel;
                final MainActivity activity = panel.activity;
                // Non-members get only the locked-feature notice for hand-history import, and the
                // form is never built.
                if (!activity.profile.optBoolean("member")) {
                    activity.panels.addLockedFeature(layout, "handHistoryImport");
                    return;
                }
                final ViewFactory ui = panel.ui;
                ui.addHeading(layout, ui.translate("import.open"), ui.translate("import.supported"));
                final TextView input = panel.makeNumberInput("");
                input.setMinLines(7);
                // Text starts in the top corner of the box.
                input.setGravity(Gravity.TOP | Gravity.START);
                // Multi-line text allows pasted hand histories.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                ui.addWithTopMargin(layout, input, 14);
                // The parse button passes this same input view to SwitchRunnable mode 6, so that
                // task receives the view that holds the pasted text.
                ui.addWithTopMargin(layout, ui.makeChoiceButton(ui.translate("import.parse"), true, new SwitchRunnable(panel, input, 6)), 14);
                return;
            }
            case 1: {
                final AnalyzerPanel panel = this.panel;
                panel.equityResult = (JSONObject) o;
                final MainActivity activity = panel.activity;
                // refresh runs before the post, so the content is rebuilt with the new equity
                // result; the task delayed by 80 ms is skipped when content is null.
                activity.refresh();
                if (activity.content != null) {
                    activity.content.postDelayed(new SwitchRunnable(activity, activity.content, 12), 80L);
                }
                return;
            }
            case 2: {
                final LinearLayout layout = (LinearLayout) o;
                this.panel.activity.panels.addLockedFeature(layout, "actionLine");
                return;
            }
            case 3: {
                final JSONObject line = (JSONObject) o;
                final ViewFactory ui = this.panel.ui;
                this.panel.activity.openDetail(ui.translate("membership.feature.actionLine.title"), ui.translate("common.done"), new AnalysisPanelConsumer(this.panel, line, 3));
                return;
            }
            case 4: {
                final JSONObject route = (JSONObject) o;
                final MainActivity activity = this.panel.activity;
                // The activity is reloaded with no follow-up action before the route page opens,
                // and AnalysisPanelConsumer mode 4 fills that page from the route object.
                activity.reload(false, null);
                activity.openPage(this.panel.ui.translate("route.title"), null, new AnalysisPanelConsumer(this.panel, route, 4), null);
                return;
            }
            case 5: {
                final AnalyzerPanel panel = this.panel;
                panel.analyzerResult = (JSONObject) o;
                final MainActivity activity = panel.activity;
                activity.reload(true, new ActivityActionRunnable(activity, 1));
                return;
            }
            case 6: {
                final LinearLayout layout = (LinearLayout) o;
                this.panel.activity.panels.addLockedFeature(layout, "rangeStrategy");
                return;
            }
            case 7: {
                final JSONObject parsed = (JSONObject) o;
                final AnalyzerPanel panel = this.panel;
                // The message holds hero and opponent joined by a middle dot, then each warnings
                // entry on its own line; with no warnings only the first line remains, followed by
                // a trailing newline.
                final AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity).setTitle(parsed.optString("source")).setMessage(parsed.optString("hero") + " \u00b7 " + parsed.optString("opponent") + "\n" + String.join("\n", JsonUtil.stringList("warnings", parsed)));
                final ViewFactory ui = panel.ui;
                // Only the positive button acts on the parsed import, through
                // ArgumentDialogClickListener mode 2; cancel has a null listener, so it just
                // closes the dialog.
                builder.setPositiveButton(ui.translate("import.apply"), new ArgumentDialogClickListener(panel, parsed, 2));
                builder.setNegativeButton(ui.translate("common.cancel"), null).show();
                return;
            }
            case 8: {
                final AnalyzerPanel panel = this.panel;
                panel.putSpotValue("position", (String) o);
                // Modes 8 to 11 share this shape: store one spot field, then call
                // requestLine(false) with the updated spot.
                panel.requestLine(false);
                return;
            }
            case 9: {
                final AnalyzerPanel panel = this.panel;
                panel.putSpotValue("opponentPosition", (String) o);
                panel.requestLine(false);
                return;
            }
            case 10: {
                final AnalyzerPanel panel = this.panel;
                panel.putSpotValue("tableSize", (String) o);
                panel.requestLine(false);
                return;
            }
            case 11: {
                final AnalyzerPanel panel = this.panel;
                panel.putSpotValue("gameFormat", (String) o);
                panel.requestLine(false);
                return;
            }
            case 12: {
                this.panel.putSpotValue("opponentRangePreset", (String) o);
                // This preset change only refreshes the activity, unlike modes 8 to 11, which call
                // requestLine.
                this.panel.activity.refresh();
                return;
            }
            case 13: {
                // Only the "weights" object is passed to the custom range page. A missing key
                // yields whatever JsonUtil.getObject returns.
                final JSONObject weights = JsonUtil.getObject("weights", (JSONObject) o);
                final AnalyzerPanel panel = this.panel;
                panel.activity.openPage(panel.ui.translate("range_preset.custom"), null, new AnalysisPanelConsumer(panel, weights, 5), null);
                return;
            }
            default: {
                final JSONObject report = (JSONObject) o;
                // Every mode without its own case ends here, so any mode outside 0 to 13 treats
                // its argument as a flop report.
                this.panel.activity.openPage(this.panel.ui.translate("strategy.tab_flops"), null, new AnalysisPanelConsumer(this.panel, report, 1), null);
                return;
            }
        }
    }
}
