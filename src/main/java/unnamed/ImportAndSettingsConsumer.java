package unnamed;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Each mode selects one branch, and each branch casts the argument to the type it expects:
 * LinearLayout, JSONObject or String.
 */
public final class ImportAndSettingsConsumer implements Consumer {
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
                final LinearLayout linearLayout = (LinearLayout) o;
                final AnalyzerPanel panel = this.panel;
                final MainActivity activity = panel.activity;
                final String s = "handHistoryImport";
                // Non-members get the locked-feature panel, and nothing else is built.
                if (!activity.profile.optBoolean("member")) {
                    activity.panels.addLockedFeature(linearLayout, s);
                    return;
                }
                final ViewFactory theme2 = panel.ui;
                theme2.addHeading(linearLayout, theme2.translate("import.open"), theme2.translate("import.supported"));
                final TextView input = panel.makeNumberInput("");
                input.setMinLines(7);
                // 8388659 is Gravity.TOP | Gravity.START, so text starts in the top corner of the
                // box.
                input.setGravity(8388659);
                // 131073 is TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE, which allows pasted
                // multi-line hand histories.
                input.setInputType(131073);
                theme2.addWithTopMargin(linearLayout, input, 14);
                theme2.addWithTopMargin(linearLayout, theme2.makeChoiceButton(theme2.translate("import.parse"), true, new SwitchRunnable(panel, input, 6)), 14);
                return;
            }
            case 1: {
                final AnalyzerPanel panel2 = this.panel;
                panel2.equityResult = (JSONObject) o;
                final MainActivity activity2 = panel2.activity;
                activity2.refresh();
                if (activity2.content != null) {
                    // content can be null after refresh, in which case the delayed action is
                    // skipped. Otherwise it runs 80 ms later.
                    activity2.content.postDelayed(new SwitchRunnable(activity2, activity2.content, 12), 80L);
                }
                return;
            }
            case 2: {
                final LinearLayout linearLayout2 = (LinearLayout) o;
                this.panel.activity.panels.addLockedFeature(linearLayout2, "actionLine");
                return;
            }
            case 3: {
                final JSONObject jsonObject = (JSONObject) o;
                final MainActivity activity3 = this.panel.activity;
                final ViewFactory theme3 = this.panel.ui;
                final String translate = theme3.translate("membership.feature.actionLine.title");
                final String translate2 = theme3.translate("common.done");
                activity3.openDetail(translate, translate2, new AnalysisPanelConsumer(this.panel, jsonObject, 3));
                return;
            }
            case 4: {
                final JSONObject jsonObject2 = (JSONObject) o;
                final MainActivity activity4 = this.panel.activity;
                // The current screen is reloaded without an action before the route page opens.
                activity4.reload(false, null);
                activity4.openPage(this.panel.ui.translate("route.title"), null, new AnalysisPanelConsumer(this.panel, jsonObject2, 4), null);
                return;
            }
            case 5: {
                final AnalyzerPanel panel3 = this.panel;
                panel3.analyzerResult = (JSONObject) o;
                final MainActivity activity5 = panel3.activity;
                activity5.reload(true, new ActivityActionRunnable(activity5, 1));
                return;
            }
            case 6: {
                final LinearLayout linearLayout3 = (LinearLayout) o;
                this.panel.activity.panels.addLockedFeature(linearLayout3, "rangeStrategy");
                return;
            }
            case 7: {
                final JSONObject jsonObject3 = (JSONObject) o;
                final AnalyzerPanel panel4 = this.panel;
                // The message has the hero and opponent on the first line, then one warning per
                // line. With no warnings it ends in a bare newline.
                final AlertDialog.Builder builder = new AlertDialog.Builder(panel4.activity).setTitle(jsonObject3.optString("source")).setMessage(jsonObject3.optString("hero") + " \u00b7 " + jsonObject3.optString("opponent") + "\n" + String.join("\n", JsonUtil.stringList("warnings", jsonObject3)));
                final ViewFactory theme4 = panel4.ui;
                final String translate3 = theme4.translate("import.apply");
                final ArgumentDialogClickListener listener = new ArgumentDialogClickListener(panel4, jsonObject3, 2);
                builder.setPositiveButton(translate3, listener);
                final String translate4 = theme4.translate("common.cancel");
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton(translate4, null).show();
                return;
            }
            case 8: {
                final AnalyzerPanel panel5 = this.panel;
                // Modes 8 to 11 store one spot field and then request a new line analysis with
                // false.
                panel5.putSpotValue("position", (String) o);
                panel5.requestLine(false);
                return;
            }
            case 9: {
                final AnalyzerPanel panel6 = this.panel;
                panel6.putSpotValue("opponentPosition", (String) o);
                panel6.requestLine(false);
                return;
            }
            case 10: {
                final AnalyzerPanel panel7 = this.panel;
                panel7.putSpotValue("tableSize", (String) o);
                panel7.requestLine(false);
                return;
            }
            case 11: {
                final AnalyzerPanel panel8 = this.panel;
                panel8.putSpotValue("gameFormat", (String) o);
                panel8.requestLine(false);
                return;
            }
            case 12: {
                // Unlike modes 8 to 11, a preset change only refreshes and sends no analysis
                // request.
                this.panel.putSpotValue("opponentRangePreset", (String) o);
                this.panel.activity.refresh();
                return;
            }
            case 13: {
                // Only the "weights" object is passed to the custom range page. A missing key
                // yields whatever JsonUtil.getObject returns.
                final JSONObject jsonObject4 = JsonUtil.getObject("weights", (JSONObject) o);
                final AnalyzerPanel panel9 = this.panel;
                final MainActivity activity6 = panel9.activity;
                final ViewFactory theme5 = panel9.ui;
                final String translate5 = theme5.translate("range_preset.custom");
                activity6.openPage(translate5, null, new AnalysisPanelConsumer(panel9, jsonObject4, 5), null);
                return;
            }
            // This branch covers mode 14 and any other unlisted value.
            default: {
                final JSONObject jsonObject5 = (JSONObject) o;
                this.panel.activity.openPage(this.panel.ui.translate("strategy.tab_flops"), null, new AnalysisPanelConsumer(this.panel, jsonObject5, 1), null);
                return;
            }
        }
    }
}
