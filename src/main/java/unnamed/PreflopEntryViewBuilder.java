/*
 * A Consumer over one PreflopQuery whose kind decides what it accepts. Kinds 0 and 1 store a
 * server response along with its hero and villain. Kind 0 then opens the preflop range page, whose
 * content builder is kind 2, while kind 1 only refreshes the activity. Kind 2 fills a LinearLayout
 * with game type, scenario, settings, range matrix and runout sections, and wires the option rows
 * to kinds 3 to 6. Each of those kinds changes one query field and calls requestPreflop. Any other
 * kind loads a spot into the analyzer in master mode and switches to tab 1.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class PreflopEntryViewBuilder implements Consumer {
    public final int kind;
    public final PreflopQuery query;

    public PreflopEntryViewBuilder(PreflopQuery query, int kind) {
        this.kind = kind;
        this.query = query;
    }

    @Override
    public final void accept(Object obj) {
        PreflopQuery state = this.query;
        switch (this.kind) {
            case 0:
                JSONObject response = (JSONObject) obj;
                // Kind 2 reads heroes, villains, coverage, combos, raise, call, ev and runouts
                // from lastResponse, so it must be stored before the page is built.
                state.lastResponse = response;
                state.hero = response.optString("hero");
                state.villain = response.optString("villain");
                AnalyzerPanel owner = state.owner;
                // The page content is a new builder of kind 2 over the same query.
                owner.activity.openPage(owner.ui.translate("preflop_entry.title"), "preflop_range", new PreflopEntryViewBuilder(state, 2), null);
                return;
            case 1:
                JSONObject update = (JSONObject) obj;
                state.lastResponse = update;
                state.hero = update.optString("hero");
                state.villain = update.optString("villain");
                // Unlike kind 0, no page is opened here; the activity is asked to refresh.
                state.owner.activity.refresh();
                return;
            case 2:
                LinearLayout container = (LinearLayout) obj;
                AnalyzerPanel panel = state.owner;
                ViewFactory ui = panel.ui;
                MainActivity mainActivity = panel.activity;
                LinearLayout header = ui.newRow();
                header.setGravity(Gravity.TOP);
                TextView caption = ui.makeCaption(ui.translate("preflop_entry.header_detail"));
                caption.setMaxLines(2);
                caption.setEllipsize(TextUtils.TruncateAt.END);
                ui.addWeighted(header, caption, 0);
                TextView freeOffline = ui.makeText("✓  " + ui.translate("preflop_entry.free_offline"), 12.0f, ui.selected, true);
                freeOffline.setMaxLines(1);
                freeOffline.setEllipsize(TextUtils.TruncateAt.END);
                freeOffline.setPadding(ui.dp(8.0f), 0, 0, 0);
                header.addView(freeOffline);
                ViewFactory.addRow(container, header);
                // games and gameIcons are parallel arrays indexed by the game number, which is
                // compared with state.mode. The loop bound of 4 matches both lengths.
                String[] games = {"mtt", "cash", "spin", "heads_up_cash"};
                String[] gameIcons = {"⚑", "$", "◎", "♟"};
                ButtonRow gameRow = new ButtonRow(panel, true);
                for (int game = 0; game < 4; game++) {
                    // Only 1 (cash) and 3 (heads_up_cash) are cash games. Every other game gets a
                    // trailing "▪" and passes true as the third flag. For example, game 2 gives "◎
                    // <spin text>  ▪".
                    boolean cashGame = game == 1 || game == 3;
                    gameRow.addButton(gameIcons[game] + "  " + ui.translate("preflop_entry.game_" + games[game]) + (cashGame ? "" : "  ▪"), state.mode == game, !cashGame,
                            new ModeSelectTask(state, cashGame, game));
                }
                ui.addWithTopMargin(container, AnalyzerPanel.headerRow(panel, "preflop_entry.game_type", "preflop_entry.game_type_detail"), 12);
                ui.addWithTopMargin(container, gameRow.scroll, 6);
                ButtonRow scenarioRow = new ButtonRow(panel, false);
                for (int scenario = 0; scenario < 6; scenario++) {
                    // Scenarios 0 and 5 are never locked. The others are locked unless profile
                    // "member" is true, and a missing flag counts as false. For example, scenario
                    // 2 for a non-member shows "▪".
                    boolean locked = !(scenario == 0 || scenario == 5 || mainActivity.profile.optBoolean("member"));
                    // actionContextKeys supplies the translation suffix and actionContexts the
                    // value compared with state.scenario. Both are read at the same index, so each
                    // needs at least 6 entries.
                    scenarioRow.addButton(ui.translate("preflop_entry.scenario_" + AnalyzerPanel.actionContextKeys[scenario]) + (locked ? "  ▪" : ""),
                            state.scenario.equals(AnalyzerPanel.actionContexts[scenario]), false, new StateUpdateRunnable(state, locked, AnalyzerPanel.actionContexts[scenario]));
                }
                ui.addWithTopMargin(container, AnalyzerPanel.headerRow(panel, "preflop_entry.scenario", "preflop_entry.scenario_detail"), 12);
                ui.addWithTopMargin(container, scenarioRow.scroll, 6);
                LinearLayout settingsCard = ui.makeCardLayout(16, 10);
                // The option values "50", "100" and "200" come back to kind 3 as strings and are
                // parsed there. The current pick is found by matching
                // Integer.toString(state.stack).
                AnalyzerPanel.addOptionRow(panel, settingsCard, ui.translate("preflop_entry.stack"), new String[]{"50", "100", "200"}, new String[]{"50 BB", "100 BB", "200 BB"},
                        Integer.toString(state.stack), new PreflopEntryViewBuilder(state, 3), 0);
                // Table-size picks go to kind 4, which also changes mode and hero.
                AnalyzerPanel.addOptionRow(panel, settingsCard, ui.translate("preflop_entry.table_size"), AnalyzerPanel.tableSizes, panel.prefixKeys("table_size.", AnalyzerPanel.tableSizeKeys),
                        state.tableSize, new PreflopEntryViewBuilder(state, 4), 8);
                // Hero and villain choices come from the last response, so they can change after
                // every request.
                String[] heroes = JsonUtil.stringList("heroes", state.lastResponse).toArray(new String[0]);
                String[] villains = JsonUtil.stringList("villains", state.lastResponse).toArray(new String[0]);
                AnalyzerPanel.addOptionRow(panel, settingsCard, ui.translate("preflop_entry.hero_position"), heroes, panel.localizeAll(heroes), state.hero,
                        new PreflopEntryViewBuilder(state, 5), 8);
                AnalyzerPanel.addOptionRow(panel, settingsCard, ui.translate("preflop_entry.villain_position"), villains, panel.localizeAll(villains), state.villain,
                        new PreflopEntryViewBuilder(state, 6), 8);
                // The line label uses the key at the index of the current scenario in
                // actionContexts.
                LabelHelper.addLabel(ui, "preflop_entry.line_" + AnalyzerPanel.actionContextKeys[AnalyzerPanel.indexOf(state.scenario, AnalyzerPanel.actionContexts)], new Object[0],
                        settingsCard, 8);
                ui.addWithTopMargin(container, settingsCard, 12);
                LinearLayout matrixCard = ui.makeCardLayout(16, 10);
                LinearLayout matrixHeader = ui.newRow();
                matrixHeader.setGravity(Gravity.TOP);
                LinearLayout titleColumn = ui.newColumn();
                ui.addHeading(titleColumn, ui.translate("preflop_entry.matrix"), ui.translate("preflop_entry.node_summary_v2",
                        panel.positionLabel(state.hero), panel.positionLabel(state.villain), state.stack));
                ui.addWeighted(matrixHeader, titleColumn, 0);
                LinearLayout coverageColumn = ui.newColumn();
                coverageColumn.setGravity(Gravity.END);
                // Coverage falls back to 0.0 when the response lacks it.
                coverageColumn.addView(ui.makeText(JsonUtil.formatPercent(state.lastResponse.optDouble("coverage", 0.0)), 20.0f, ui.positive, true));
                // Only the "open" scenario is labelled as an open rate; every other scenario is
                // labelled as a continue rate. The same test feeds the coverage legend below.
                coverageColumn.addView(ui.makeText(
                        ui.translate(state.scenario.equals("open") ? "preflop_entry.open_rate" : "preflop_entry.continue_rate"), 11.0f, ui.muted, false));
                matrixHeader.addView(coverageColumn);
                ViewFactory.addRow(matrixCard, matrixHeader);
                panel.addRangeStrip(matrixCard, JsonUtil.getObject("raise", state.lastResponse), JsonUtil.getObject("call", state.lastResponse), JsonUtil.getObject("ev", state.lastResponse));
                panel.addCoverageLegend(matrixCard, state.lastResponse, state.scenario.equals("open"));
                LabelHelper.addLabel(ui, "preflop_entry.combo_count", new Object[]{JsonUtil.formatNumber(state.lastResponse.optDouble("combos", 0.0))}, matrixCard, 10);
                LabelHelper.addLabel(ui, "preflop_entry.calibration_note", new Object[0], matrixCard, 6);
                ui.addWithTopMargin(container, matrixCard, 12);
                ArrayList<String> runoutIds = JsonUtil.stringList("runouts", state.lastResponse);
                // The runout panel is added only when the response lists runouts. An empty list
                // ends the page after the matrix card.
                if (!runoutIds.isEmpty()) {
                    LinearLayout runoutPanel = ui.makePanel();
                    ui.addHeading(runoutPanel, ui.translate("preflop_entry.runout_title"), ui.translate("preflop_entry.runout_detail"));
                    // Non-members get a single arrow row that opens the membership feature through
                    // ClickHandler kind 7, in place of the runout buttons.
                    if (!mainActivity.profile.optBoolean("member")) {
                        ui.addWithTopMargin(runoutPanel, ui.makeArrowRow(ui.translate("membership.feature.actionLine.title"), null,
                                new ClickHandler(mainActivity.panels, 7)), 8);
                    } else {
                        for (String runout : runoutIds) {
                            // Runout ids map to key suffixes: "singleRaisedPot" to srp,
                            // "threeBetPot" to three_bet, and any other id to four_bet.
                            // SwitchRunnable kind 10 receives the raw id.
                            ui.addWithTopMargin(runoutPanel,
                                    ui.makeChoiceButton(ui.translate("preflop_entry.runout_".concat(runout.equals("singleRaisedPot") ? "srp"
                                            : runout.equals("threeBetPot") ? "three_bet" : "four_bet")), true, new SwitchRunnable(state, runout, 10)), 8);
                        }
                    }
                    ui.addWithTopMargin(container, runoutPanel, 12);
                    return;
                }
                return;
            case 3:
                // A value that is not an integer string throws NumberFormatException before any
                // request is made.
                state.stack = Integer.parseInt((String) obj);
                state.requestPreflop();
                return;
            case 4:
                String tableSize = (String) obj;
                state.tableSize = tableSize;
                // "headsUp" sets mode 3 (heads_up_cash) and any other size sets mode 1 (cash). The
                // hero is reset to "BTN" before the new request.
                state.mode = tableSize.equals("headsUp") ? 3 : 1;
                state.hero = "BTN";
                state.requestPreflop();
                return;
            case 5:
                state.hero = (String) obj;
                state.requestPreflop();
                return;
            case 6:
                state.villain = (String) obj;
                state.requestPreflop();
                return;
            default:
                // The record's "spot" object is loaded into the analyzer, the analyzer is flagged
                // as master, and tab 1 is selected.
                JSONObject spot = JsonUtil.getObject("spot", (JSONObject) obj);
                AnalyzerPanel analyzer = state.owner;
                analyzer.loadSpot(spot);
                analyzer.master = true;
                MainActivity activity = analyzer.activity;
                JsonUtil.jsonOf("mode", "master");
                activity.selectTab(1);
                return;
        }
    }
}
