/*
 * Runs one analyzer-panel button action, chosen by the kind fixed at construction, against the
 * panel, its activity and its view factory. Actions backed by the service send a request built
 * from the panel's spot or card fields. The reply goes to an ImportAndSettingsConsumer whose kind
 * picks how it is applied. Local actions change panel fields directly and then call refresh, or
 * requestLine for the action history.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import org.json.JSONArray;

/**
 * Runnable for the analyzer panel's buttons; kind picks the action: 0 position choice, 1 analyze,
 * 2/3 fewer/more opponents, 4 equity, 5 import page, 6 training, 7 delete the last action, 8 custom
 * range, 9 preflop entry, 10 cards changed, 11 action line editor.
 */
public final class PanelAction implements Runnable {
    public final int kind;
    public final AnalyzerPanel panel;

    public PanelAction(AnalyzerPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void run() {
        AnalyzerPanel panel = this.panel;
        MainActivity activity = panel.activity;
        ViewFactory ui = panel.ui;
        switch (kind) {
            case 0:
                // The dialog preselects the current spot position's index within
                // AnalyzerPanel.positions, and SelectorListener kind 0 receives the pick.
                activity.showChoiceDialog(ui.translate("analyzer.position"), panel.localizeAll(AnalyzerPanel.positions),
                        AnalyzerPanel.indexOf(panel.spot.optString("position"), AnalyzerPanel.positions), new SelectorListener(panel, 0));
                return;
            case 1:
                // buildSpot is called on each press, so the request carries the panel's current
                // spot, and reply handler kind 5 applies the analysis.
                activity.request("analysis", JsonUtil.jsonOf("spot", panel.buildSpot()), new ImportAndSettingsConsumer(panel, 5));
                return;
            case 2:
            case 3:
                // The stepper disables minus at 1 and plus at 8. A new count drops the old result.
                panel.opponentCount += kind == 2 ? -1 : 1;
                panel.equityResult = null;
                activity.refresh();
                return;
            case 4:
                // The equity request sends hero and board cards as JSON arrays with the opponent
                // count, pot and bet, and handler kind 1 takes the reply.
                activity.request("equity", JsonUtil.jsonOf("heroCards", JsonUtil.toArray(panel.heroCards),
                        "boardCards", JsonUtil.toArray(panel.boardCards), "opponents", panel.opponentCount,
                        "potSize", panel.potSize, "betAmount", panel.betAmount), new ImportAndSettingsConsumer(panel, 1));
                return;
            case 5:
                activity.openPage(ui.translate("import.open"), null, new ImportAndSettingsConsumer(panel, 0), null);
                return;
            case 6:
                activity.training.startTrainingPlan();
                return;
            case 7: {
                // array returns the very JSONArray held in spot, creating and storing an empty one
                // if missing. Removing its last entry therefore already changes the spot before
                // putSpotValue writes it back. requestLine(true) then reloads the line for the
                // shortened history.
                JSONArray history = JsonUtil.array("actionHistory", panel.spot);
                history.remove(history.length() - 1);
                panel.putSpotValue("actionHistory", history);
                panel.requestLine(true);
                return;
            }
            case 8:
                // The reply's weights open the custom range page.
                activity.request("range", JsonUtil.jsonOf("spot", panel.buildSpot()), new ImportAndSettingsConsumer(panel, 13));
                return;
            case 9:
                panel.openPreflopEntry();
                return;
            case 10:
                // Results no longer match the cards.
                panel.analyzerResult = null;
                panel.equityResult = null;
                activity.refresh();
                return;
            default:
                // A profile without a true "member" value gets the action-line membership page
                // instead of a request.
                if (!activity.profile.optBoolean("member")) {
                    activity.openDetail(ui.translate("membership.feature.actionLine.title"), ui.translate("common.done"),
                            new ImportAndSettingsConsumer(panel, 2));
                } else {
                    activity.request("line", JsonUtil.jsonOf("spot", panel.buildSpot()), new ImportAndSettingsConsumer(panel, 3));
                }
                return;
        }
    }
}
