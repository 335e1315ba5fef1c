package unnamed;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * The kind sets the role. 0 stores the first response and opens the screen, and 1 stores later
 * responses and refreshes. 2 renders, 3 to 6 apply one setting each and request again, and any
 * other value opens a spot in the analyzer.
 */
public final class PreflopEntryViewBuilder implements Consumer {
    public final int kind;
    public final PreflopQuery query;

    public PreflopEntryViewBuilder(PreflopQuery query, int i) {
        this.kind = i;
        this.query = query;
    }

    @Override
    public final void accept(Object obj) {
        int i2 = this.kind;
        PreflopQuery state = this.query;
        switch (i2) {
            case 0:
                JSONObject jSONObject = (JSONObject) obj;
                // Hero and villain are taken from every response, so the server's positions
                // replace local picks. optString gives "" for a missing field.
                state.lastResponse = jSONObject;
                state.hero = jSONObject.optString("hero");
                state.villain = jSONObject.optString("villain");
                AnalyzerPanel owner = state.owner;
                // The screen is drawn by a kind-2 builder that shares this same state.
                owner.activity.openPage(owner.ui.translate("preflop_entry.title"), "preflop_range", new PreflopEntryViewBuilder(state, 2), null);
                return;
            case 1:
                JSONObject jSONObject2 = (JSONObject) obj;
                state.lastResponse = jSONObject2;
                state.hero = jSONObject2.optString("hero");
                state.villain = jSONObject2.optString("villain");
                state.owner.activity.refresh();
                return;
            case 2:
                LinearLayout container = (LinearLayout) obj;
                AnalyzerPanel panel = state.owner;
                ViewFactory viewFactory = panel.ui;
                ViewFactory viewFactory2 = panel.ui;
                MainActivity mainActivity = panel.activity;
                LinearLayout header = viewFactory2.newRow();
                header.setGravity(48);
                TextView makeCaption = viewFactory2.makeCaption(viewFactory2.translate("preflop_entry.header_detail"));
                makeCaption.setMaxLines(2);
                makeCaption.setEllipsize(TextUtils.TruncateAt.END);
                viewFactory2.addWeighted(header, makeCaption, 0);
                TextView makePaddingEnd = viewFactory2.makeText("✓  " + viewFactory2.translate("preflop_entry.free_offline"), 12.0f, viewFactory2.selected, true);
                makePaddingEnd.setMaxLines(1);
                makePaddingEnd.setEllipsize(TextUtils.TruncateAt.END);
                makePaddingEnd.setPadding(viewFactory2.dp(8.0f), 0, 0, 0);
                header.addView(makePaddingEnd);
                ViewFactory.addRow(container, header);
                String[] strArr = {"mtt", "cash", "spin", "heads_up_cash"};
                String[] strArr2 = {"⚑", "$", "◎", "♟"};
                ButtonRow gameRow = new ButtonRow(panel, true);
                // Only the cash games (indices 1 and 3) omit the "▪" marker. Only they pass false
                // as the third argument.
                for (int i3 = 0; i3 < 4; i3++) {
                    boolean cashGame = i3 == 1 || i3 == 3;
                    gameRow.addButton(strArr2[i3] + "  " + viewFactory2.translate("preflop_entry.game_" + strArr[i3]) + (cashGame ? "" : "  ▪"), state.mode == i3, !cashGame,
                            new ModeSelectTask(state, cashGame, i3));
                }
                viewFactory2.addWithTopMargin(container, AnalyzerPanel.headerRow(panel, "preflop_entry.game_type", "preflop_entry.game_type_detail"), 12);
                viewFactory2.addWithTopMargin(container, gameRow.scroll, 6);
                ButtonRow scenarioRow = new ButtonRow(panel, false);
                for (int i6 = 0; i6 < 6; i6++) {
                    // Scenarios 0 and 5 are always open; 1 to 4 are locked for non-members. Both
                    // actionContexts and actionContextKeys need at least six entries.
                    boolean locked = !(i6 == 0 || i6 == 5 || mainActivity.profile.optBoolean("member"));
                    scenarioRow.addButton(viewFactory2.translate("preflop_entry.scenario_" + AnalyzerPanel.actionContextKeys[i6]) + (locked ? "  ▪" : ""),
                            state.scenario.equals(AnalyzerPanel.actionContexts[i6]), false, new StateUpdateRunnable(state, locked, AnalyzerPanel.actionContexts[i6]));
                }
                viewFactory2.addWithTopMargin(container, AnalyzerPanel.headerRow(panel, "preflop_entry.scenario", "preflop_entry.scenario_detail"), 12);
                viewFactory2.addWithTopMargin(container, scenarioRow.scroll, 6);
                LinearLayout settingsCard = viewFactory2.makeCardLayout(16, 10);
                // These values are parsed back as integers by kind 3, so they must stay numeric.
                AnalyzerPanel.addOptionRow(panel, settingsCard, viewFactory.translate("preflop_entry.stack"), new String[]{"50", "100", "200"}, new String[]{"50 BB", "100 BB", "200 BB"},
                        Integer.toString(state.stack), new PreflopEntryViewBuilder(state, 3), 0);
                AnalyzerPanel.addOptionRow(panel, settingsCard, viewFactory.translate("preflop_entry.table_size"), AnalyzerPanel.tableSizes, panel.prefixKeys("table_size.", AnalyzerPanel.tableSizeKeys),
                        state.tableSize, new PreflopEntryViewBuilder(state, 4), 8);
                String[] strings = (String[]) JsonUtil.stringList("heroes", state.lastResponse).toArray(new String[0]);
                String[] strings2 = (String[]) JsonUtil.stringList("villains", state.lastResponse).toArray(new String[0]);
                AnalyzerPanel.addOptionRow(panel, settingsCard, viewFactory.translate("preflop_entry.hero_position"), strings, panel.localizeAll(strings), state.hero,
                        new PreflopEntryViewBuilder(state, 5), 8);
                AnalyzerPanel.addOptionRow(panel, settingsCard, viewFactory.translate("preflop_entry.villain_position"), strings2, panel.localizeAll(strings2), state.villain,
                        new PreflopEntryViewBuilder(state, 6), 8);
                // The label key comes from the position of state.scenario in actionContexts.
                LabelHelper.addLabel(viewFactory2, "preflop_entry.line_" + AnalyzerPanel.actionContextKeys[AnalyzerPanel.indexOf(state.scenario, AnalyzerPanel.actionContexts)], new Object[0],
                        settingsCard, 8);
                viewFactory2.addWithTopMargin(container, settingsCard, 12);
                LinearLayout matrixCard = viewFactory2.makeCardLayout(16, 10);
                LinearLayout matrixHeader = viewFactory2.newRow();
                matrixHeader.setGravity(48);
                LinearLayout columnDown = viewFactory2.newColumn();
                viewFactory2.addHeading(columnDown, viewFactory2.translate("preflop_entry.matrix"), viewFactory2.translate("preflop_entry.node_summary_v2",
                        panel.positionLabel(state.hero), panel.positionLabel(state.villain), state.stack));
                viewFactory2.addWeighted(matrixHeader, columnDown, 0);
                LinearLayout columnDown2 = viewFactory2.newColumn();
                columnDown2.setGravity(8388613);
                // Coverage shows as 0 when the response has none.
                columnDown2.addView(viewFactory2.makeText(JsonUtil.formatPercent(state.lastResponse.optDouble("coverage", 0.0)), 20.0f, viewFactory2.positive, true));
                columnDown2.addView(viewFactory2.makeText(
                        viewFactory2.translate(state.scenario.equals("open") ? "preflop_entry.open_rate" : "preflop_entry.continue_rate"), 11.0f, viewFactory2.muted, false));
                matrixHeader.addView(columnDown2);
                ViewFactory.addRow(matrixCard, matrixHeader);
                panel.addRangeStrip(matrixCard, JsonUtil.getObject("raise", state.lastResponse), JsonUtil.getObject("call", state.lastResponse), JsonUtil.getObject("ev", state.lastResponse));
                panel.addCoverageLegend(matrixCard, state.lastResponse, state.scenario.equals("open"));
                LabelHelper.addLabel(viewFactory2, "preflop_entry.combo_count", new Object[]{JsonUtil.formatNumber(state.lastResponse.optDouble("combos", 0.0))}, matrixCard, 10);
                LabelHelper.addLabel(viewFactory2, "preflop_entry.calibration_note", new Object[0], matrixCard, 6);
                viewFactory2.addWithTopMargin(container, matrixCard, 12);
                ArrayList runoutIds = JsonUtil.stringList("runouts", state.lastResponse);
                // The runout section appears only when the response lists runouts. Non-members see
                // a single membership row instead of buttons.
                if (!runoutIds.isEmpty()) {
                    LinearLayout makePanel = viewFactory2.makePanel();
                    viewFactory2.addHeading(makePanel, viewFactory2.translate("preflop_entry.runout_title"), viewFactory2.translate("preflop_entry.runout_detail"));
                    if (!mainActivity.profile.optBoolean("member")) {
                        viewFactory2.addWithTopMargin(makePanel, viewFactory2.makeArrowRow(viewFactory2.translate("membership.feature.actionLine.title"), null,
                                new ClickHandler(mainActivity.panels, 7)), 8);
                    } else {
                        for (Object obj2 : runoutIds) {
                            viewFactory2.addWithTopMargin(makePanel,
                                    viewFactory2.makeChoiceButton(viewFactory2.translate("preflop_entry.runout_".concat(((String) obj2).equals("singleRaisedPot") ? "srp"
                                            : ((String) obj2).equals("threeBetPot") ? "three_bet" : "four_bet")), true, new SwitchRunnable(state, (String) obj2, 10)), 8);
                        }
                    }
                    viewFactory2.addWithTopMargin(container, makePanel, 12);
                    return;
                }
                return;
            case 3:
                // parseInt throws NumberFormatException on a non-numeric value.
                state.stack = Integer.parseInt((String) obj);
                state.requestPreflop();
                return;
            case 4:
                String str = (String) obj;
                state.tableSize = str;
                // "headsUp" selects game mode 3 and every other size selects 1. Hero is reset to
                // BTN before the request goes out.
                state.mode = str.equals("headsUp") ? 3 : 1;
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
                // The spot and the master flag are set before the tab switch.
                JSONObject h = JsonUtil.getObject("spot", (JSONObject) obj);
                AnalyzerPanel analyzer = state.owner;
                analyzer.loadSpot(h);
                analyzer.master = true;
                MainActivity mainActivity2 = analyzer.activity;
                JsonUtil.jsonOf("mode", "master");
                mainActivity2.selectTab(1);
                return;
        }
    }
}
