/*
 * Runs one settings-panel action for a PanelBuilder, picked by act, so every settings row can
 * share one Runnable type. Most acts open a dialog, a link or the membership screen. The dialogs
 * built here hand their confirm step to a separate listener instead of acting themselves.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

public final class ClickHandler implements Runnable {
    public final int act;
    public final PanelBuilder owner;

    public ClickHandler(PanelBuilder panelBuilder, int act) {
        this.act = act;
        this.owner = panelBuilder;
    }

    @Override
    public final void run() {
        PanelBuilder panelBuilder = this.owner;
        switch (act) {
            case 0:
                AnalyzerPanel analyzerPanel = panelBuilder.analyzer;
                MainActivity mainActivity = panelBuilder.activity;
                // Prefills the input with the stored chips-per-big-blind value, or 100 when none
                // is saved. The OK listener gets this same EditText so it can read the new amount.
                EditText amountInput = analyzerPanel.makeNumberInput(JsonHelper.formatNumber(mainActivity.prefs.getFloat("chipsPerBB", 100.0f)));
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(panelBuilder.ui.translate("settings.one_bb_value"));
                builder.setView(amountInput);
                builder.setNegativeButton(panelBuilder.ui.translate("common.cancel"), null);
                builder.setPositiveButton(panelBuilder.ui.translate("common.ok"), new BigBlindValueClickListener(panelBuilder, amountInput, 0));
                builder.show();
                break;

            case 1:
                // The reminder picker is given an act-0 ActivityActionRunnable, which refreshes
                // the activity.
                panelBuilder.showReminderTimePicker(new ActivityActionRunnable(panelBuilder.activity, 0));
                break;

            case 2:
                JsonHelper.jsonOf("source", "settings");
                panelBuilder.openUrl("mailto:feedback@poker-coach.example?subject=Texas%20GTO%20Coach%20Feedback");
                break;

            case 3:
                panelBuilder.openUrl("https://poker-coach.example/direct/".concat("privacy"));
                break;

            case 4:
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(panelBuilder.activity);
                confirmBuilder.setTitle(panelBuilder.ui.translate("history.clear"));
                confirmBuilder.setNegativeButton(panelBuilder.ui.translate("common.cancel"), null);
                // History is cleared only from the positive button, through DialogClickListener
                // act 0, which sends a clearHistory request; cancel does nothing.
                confirmBuilder.setPositiveButton(panelBuilder.ui.translate("history.clear"), new DialogClickListener(0, panelBuilder));
                confirmBuilder.show();
                break;

            case 5:
                panelBuilder.showMembership();
                break;

            case 6:
                // Clears the stored stats, then refreshes so the panel is redrawn from that state.
                panelBuilder.stats = null;
                panelBuilder.activity.refresh();
                break;

            case 7:
                // Acts 5 and 7 both show the membership screen.
                panelBuilder.showMembership();
                break;

            case 8:
                panelBuilder.openUrl("https://poker-coach.example/direct/".concat("terms"));
                break;

            default:
                // Any act above 8 closes the sheet.
                panelBuilder.activity.sheet.setOpen(false);
                break;
        }
    }
}
