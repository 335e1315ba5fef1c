/*
 * Builds the practice-table and master-training screens from the shared PracticeSeatBuilder, and
 * takes in replacement table state. For rendering, it adds a heading and quota row, then either a
 * setup view when no state exists, or the current hand. In table mode the hand is a layered oval
 * table with board, pot and seats; otherwise it is a PokerTableView. After the hand come either
 * finish results with follow-up buttons, or choice buttons that become the activity's bottom bar.
 * Attempt feedback is added last, and action history is placed by mode.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Kind 0 renders the practice table or master training screen into a layout;
 * any other kind stores a new table state and refreshes the screen.
 */
public final class TableViewBinder implements Consumer {
    public final int kind;
    /**
     * Shared builder whose state, style, tableMode and host drive every branch. The default branch
     * overwrites its state field.
     */
    public final PracticeSeatBuilder table;

    public TableViewBinder(PracticeSeatBuilder table, int kind) {
        this.kind = kind;
        this.table = table;
    }

    @Override
    public final void accept(Object parameter) {
        // The same binder class serves both the practice table (table.tableMode true) and master
        // training. Translation keys are built from the matching prefix.
        switch (this.kind) {
            case 0: {
                // For kind 0 the caller must pass a LinearLayout; any other object fails this cast
                // with ClassCastException.
                LinearLayout content = (LinearLayout) parameter;
                TrainingScreen practice = this.table.host;
                boolean tableMode = this.table.tableMode;
                // For example, "title" becomes "practice_table.title" in table mode and
                // "master_training.title" otherwise.
                String prefix = tableMode ? "practice_table." : "master_training.";
                ViewFactory ui = practice.ui;
                AnalyzerPanel analyzer = practice.analyzer;
                MainActivity activity = practice.activity;
                ui.addHeading(content, ui.translate(prefix + "title"), ui.translate(prefix + "subtitle"));
                // Name of the account object holding this mode's quota. It is reused below to read
                // "remaining".
                String usage = tableMode ? "tableQuota" : "masterQuota";
                // The last argument is the EV preview key only in table mode for accounts without
                // the "member" flag. Master training and members pass null.
                ui.addWithTopMargin(content, practice.createInfoRow(tableMode ? "table" : "training", prefix + "quota_title", usage, (!tableMode || activity.account.optBoolean("member")) ? null : "practice_table.ev_preview"), 16);
                JSONObject state = this.table.state;
                // Null state means no hand is running, so only the setup view is built and the
                // method returns before spot is read.
                if (state == null) {
                    ui.addWithTopMargin(content, ui.makeText(ui.translate(prefix + "idle_detail"), 15.0f, ui.muted, false), 16);
                    if (tableMode) {
                        String[] styles = {"balanced", "tight_aggressive", "loose_calling"};
                        // MappingFunction kind 2 turns each style id into its label in the same
                        // order as styles, so segment positions match id positions.
                        String[] labels = (String[]) Arrays.stream(styles).map(new MappingFunction(2, this.table)).toArray(new ArrayFactory(10));
                        ui.addWithTopMargin(content, ui.makeText(ui.translate("practice_table.style_title"), 15.0f, ui.accent, true), 14);
                        // The selected segment is the current style's position in styles.
                        // IndexedAction kind 5 gets the same array, which lets a tapped index map
                        // back to an id.
                        ui.addWithTopMargin(content, ui.makeSegmentedControl(labels, AnalyzerPanel.indexOf(this.table.style, styles), new IndexedAction(this.table, styles, 5)), 7);
                        ui.addWithTopMargin(content, ui.makeText(ui.translate("practice_table.style." + this.table.style + ".detail"), 12.0f, ui.muted, false), 7);
                        ui.addWithTopMargin(content, ui.makeText(ui.translate("practice_table.style_scoring_note"), 11.0f, ui.muted, false), 7);
                        this.table.addPeekToggle(content, false);
                    }
                    // With no quota left, the start button opens the membership plans instead.
                    boolean limitReached = JsonUtil.getObject(usage, activity.account).optInt("remaining", 1) == 0;
                    String titleKey = limitReached ? "membership.feature.compare_plans" : prefix + "start";
                    StringBuilder titleBuilder = new StringBuilder();
                    titleBuilder.append("▶  ");
                    titleBuilder.append(ui.translate(titleKey));
                    String titleText = titleBuilder.toString();
                    int fillColor = ui.neutral;
                    int textColor = ui.negative;
                    // NavigationRunnable kind 0 is the regular start action. Kinds 1 to 3 are used
                    // further down for next hand, end session and a new master session.
                    Runnable startAction = limitReached ? new ClickHandler(activity.panels, 7) : new NavigationRunnable(this.table, 0);
                    ui.addWithTopMargin(content, ui.makeLargeButton(titleText, fillColor, textColor, startAction), 16);
                    // Both paths return here; table mode only adds the disclaimer first.
                    if (tableMode) {
                        ui.addWithTopMargin(content, ui.makeText(ui.translate("practice_table.disclaimer"), 11.0f, ui.muted, false), 16);
                        return;
                    }
                    return;
                }
                // From here state is non-null. spot is read once and reused by the table, seats
                // and history.
                JSONObject spot = JsonUtil.getObject("spot", state);
                if (tableMode) {
                    // An empty spot draws no table in table mode. Results, buttons and feedback
                    // below still render.
                    if (spot.length() != 0) {
                        LinearLayout header = ui.newRow();
                        // The hand number falls back to 1 when state has no "hand".
                        ui.addWeighted(header, ui.makeText("#  " + ui.translate("practice_table.hand_number", this.table.state.optInt("hand", 1)), 13.0f, ui.accent, true), 0);
                        header.addView(ui.makeCaption(ui.translate("practice_table.style." + this.table.style + ".title")));
                        // net comes from state.stats and defaults to 0.0. For example, 12.5 shows
                        // as "+" and the formatted amount, while -3 gets no plus sign; zero or
                        // above uses ui.selected, below zero ui.positive.
                        double net = JsonUtil.getObject("stats", this.table.state).optDouble("net", 0.0);
                        StringBuilder netBuilder = new StringBuilder();
                        netBuilder.append("    ");
                        netBuilder.append(net > 0.0 ? "+" : "");
                        netBuilder.append(activity.formatAmount(net));
                        header.addView(ui.makeText(netBuilder.toString(), 13.0f, net >= 0.0 ? ui.selected : ui.positive, true));
                        ui.addWithTopMargin(content, header, 14);
                        // The FrameLayout stacks rail, felt, dashed oval and centre column in that
                        // order. The seats are added afterwards, so they draw over everything
                        // else.
                        FrameLayout stage = new FrameLayout(activity);
                        stage.setBackground(ui.roundedStroke(ui.highlight, 18.0f, ui.divider));
                        View outerRail = new View(activity);
                        // chromeTheme switches the rail fill and stroke to colours from the
                        // tableRail setting and ui.positive; otherwise surface and divider are
                        // used.
                        outerRail.setBackground(ui.roundedStroke(ui.chromeTheme ? ui.parseColorSetting("tableRail") : ui.surface, 110.0f, ui.chromeTheme ? ViewFactory.withAlpha(ui.positive, 108) : ui.divider));
                        // -1 is MATCH_PARENT. Rail 212dp, felt 190dp and oval 170dp, with side
                        // insets 14, 25 and 36dp, so each layer sits centred inside the previous one.
                        FrameLayout.LayoutParams railLayout = new FrameLayout.LayoutParams(-1, ui.dp(212.0f), Gravity.CENTER);
                        railLayout.setMargins(ui.dp(14.0f), 0, ui.dp(14.0f), 0);
                        stage.addView(outerRail, railLayout);
                        View baize = new View(activity);
                        baize.setBackground(ui.chromeTheme ? ui.makeGradient(ui.parseColorSetting("tableFelt"), ui.parseColorSetting("tableShade"), 106.0f, ViewFactory.withAlpha(ui.positive, 86)) : ui.roundedStroke(ui.neutral, 106.0f, ViewFactory.withAlpha(ui.selected, 75)));
                        FrameLayout.LayoutParams baizeLayout = new FrameLayout.LayoutParams(-1, ui.dp(190.0f), Gravity.CENTER);
                        baizeLayout.setMargins(ui.dp(25.0f), 0, ui.dp(25.0f), 0);
                        stage.addView(baize, baizeLayout);
                        View oval = new View(activity);
                        // Fill colour 0 is transparent, so only the stroke shows: 1dp wide, with
                        // 5dp dashes and 6dp gaps.
                        GradientDrawable drawable = ui.solidBackground(0, 95.0f);
                        drawable.setStroke(ui.dp(1.0f), ViewFactory.withAlpha(ui.chromeTheme ? ui.positive : ui.negative, 46), ui.dp(5.0f), ui.dp(6.0f));
                        oval.setBackground(drawable);
                        FrameLayout.LayoutParams ovalLayout = new FrameLayout.LayoutParams(-1, ui.dp(170.0f), Gravity.CENTER);
                        ovalLayout.setMargins(ui.dp(36.0f), 0, ui.dp(36.0f), 0);
                        stage.addView(oval, ovalLayout);
                        LinearLayout column = ui.newColumn();
                        // Locale.ROOT keeps the upper-cased street label independent of the device
                        // language; -2 is WRAP_CONTENT.
                        ui.addSized(column, this.table.createBadge(analyzer.streetLabel(spot.optString("street")).toUpperCase(Locale.ROOT)), -2, -2, 0);
                        ArrayList boardCards = JsonUtil.getArray("boardCards", spot);
                        LinearLayout boardRow = ui.newRow();
                        boardRow.setGravity(Gravity.CENTER);
                        // Five board slots; slots without a dealt card get an empty placeholder.
                        for (int i = 0; i < 5; i++) {
                            // Cards and placeholders share the 34 by 46 size, so the row width
                            // stays fixed. For example, a flop fills slots 0 to 2 and leaves 3 and
                            // 4 as placeholders.
                            View slot = i < boardCards.size() ? analyzer.cardPicker.makeMiniCard((String) boardCards.get(i), 34, 46) : new View(activity);
                            if (i >= boardCards.size()) {
                                // Black, faded to alpha 22 for the empty slot fill.
                                slot.setBackground(ui.roundedStroke(ViewFactory.withAlpha(Color.BLACK, 22), 6.0f, ViewFactory.withAlpha(ui.negative, 73)));
                            }
                            LinearLayout.LayoutParams slotLayout = new LinearLayout.LayoutParams(ui.dp(34.0f), ui.dp(46.0f));
                            // Gaps go only between slots, so five slots give four 5dp gaps.
                            slotLayout.leftMargin = i == 0 ? 0 : ui.dp(5.0f);
                            boardRow.addView(slot, slotLayout);
                        }
                        ui.addWithTopMargin(column, boardRow, 8);
                        // The empty-board hint appears only while no board card exists.
                        if (boardCards.isEmpty()) {
                            ui.addSized(column, ui.makeText(ui.translate("practice_table.board_empty"), 11.0f, ui.negative, false), -2, -2, 7);
                        }
                        LinearLayout infoRow = ui.newRow();
                        infoRow.setGravity(Gravity.CENTER);
                        infoRow.addView(this.table.createBadge("◎  " + activity.formatAmount(spot.optDouble("potSize", 0.0))));
                        double toCall = spot.optDouble("callAmount", 0.0);
                        // The to-call badge is hidden once the hand is finished, even if the spot
                        // still has a positive callAmount.
                        if (toCall > 0.0 && !this.table.state.optBoolean("finished")) {
                            TextView callBadge = this.table.createBadge(ui.translate("practice_table.to_call", activity.formatAmount(toCall)));
                            LinearLayout.LayoutParams callBadgeLayout = new LinearLayout.LayoutParams(-2, -2);
                            callBadgeLayout.leftMargin = ui.dp(7.0f);
                            infoRow.addView(callBadge, callBadgeLayout);
                        }
                        ui.addWithTopMargin(column, infoRow, 8);
                        stage.addView(column, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
                        // Seats are added for false and then true, after the column, so they draw
                        // on top of it.
                        this.table.addSeat(stage, spot, false);
                        this.table.addSeat(stage, spot, true);
                        // The 334dp stage is taller than the 212dp rail it centres.
                        LinearLayout.LayoutParams stageLayout = new LinearLayout.LayoutParams(-1, ui.dp(334.0f));
                        stageLayout.topMargin = ui.dp(10.0f);
                        content.addView(stage, stageLayout);
                    }
                } else {
                    // The last argument is true only while the hand is not finished.
                    ui.addWithTopMargin(content, PokerTableView.createTable(activity, spot, analyzer.streetLabel(spot.optString("street")), !this.table.state.optBoolean("finished")), 12);
                }
                // Master training shows history right after the table; table mode adds it at the
                // very end, after feedback.
                if (!tableMode) {
                    this.table.addActionHistory(content, spot);
                }
                // A finished hand shows results and follow-up buttons. Otherwise the current
                // choices are turned into the bottom action bar.
                if (this.table.state.optBoolean("finished")) {
                    JSONObject finishedData = this.table.state;
                    if (tableMode) {
                        JSONObject settlement = JsonUtil.getObject("settlement", finishedData);
                        LinearLayout summary = ui.makePanel();
                        // The settlement title is the heading and the formatted net the subtitle,
                        // with net defaulting to 0.0.
                        ui.addHeading(summary, settlement.optString("title"), activity.formatAmount(settlement.optDouble("net", 0.0)));
                        ui.addWithTopMargin(content, summary, 12);
                        this.table.addPeekToggle(content, true);
                        ui.addWithTopMargin(content, ui.makeChoiceButton(ui.translate("practice_table.next_hand"), true, new NavigationRunnable(this.table, 1)), 12);
                        ui.addWithTopMargin(content, ui.makeChoiceButton(ui.translate("practice_table.end_session"), false, new NavigationRunnable(this.table, 2)), 8);
                        // Both arrays hold alternating translation keys and formatted values for
                        // addStatRows. They are filled in place below, and totals are added before
                        // rates.
                        String[] rateRows = new String[6];
                        rateRows[0] = "practice_table.stat_vpip";
                        String[] totalRows = new String[4];
                        totalRows[0] = "practice_table.stat_hands";
                        JSONObject stats = JsonUtil.getObject("stats", this.table.state);
                        LinearLayout panel = ui.makePanel();
                        ui.addHeading(panel, ui.translate("practice_table.session_stats"), null);
                        // Hands default to 0 through optInt, and net to 0.0.
                        totalRows[1] = JsonUtil.formatNumber(stats.optInt("hands"));
                        totalRows[2] = "practice_table.stat_net";
                        totalRows[3] = activity.formatAmount(stats.optDouble("net", 0.0));
                        analyzer.addStatRows(panel, totalRows);
                        rateRows[1] = TrainingScreen.formatStat("vpip", stats);
                        rateRows[2] = "practice_table.stat_pfr";
                        rateRows[3] = TrainingScreen.formatStat("pfr", stats);
                        rateRows[4] = "practice_table.stat_3bet";
                        rateRows[5] = TrainingScreen.formatStat("threeBet", stats);
                        analyzer.addStatRows(panel, rateRows);
                        // AF shows a dash when the field is missing or JSON null, since isNull is
                        // true in both cases.
                        analyzer.addStatRows(panel, "practice_table.stat_af", stats.isNull("af") ? "—" : JsonUtil.formatNumber(stats.optDouble("af", 0.0)), "practice_table.stat_wtsd", TrainingScreen.formatStat("wtsd", stats), "practice_table.stat_wsd", TrainingScreen.formatStat("wsd", stats));
                        ui.addWithTopMargin(content, panel, 12);
                    } else {
                        // The review row appears only when state holds a "review" object, while
                        // the new-session button is always added.
                        JSONObject review = finishedData.optJSONObject("review");
                        if (review != null) {
                            ui.addWithTopMargin(content, ui.makeArrowRow(ui.translate("master_training.review"), null, new MasterTrainingTask(this.table, review, 0)), 10);
                        }
                        ui.addWithTopMargin(content, ui.makeChoiceButton(ui.translate("master_training.start"), true, new NavigationRunnable(this.table, 3)), 12);
                    }
                } else {
                    LinearLayout callingChoices = ui.newRow();
                    LinearLayout raiseChoices = ui.newRow();
                    LinearLayout actionBar = ui.newColumn();
                    ui.setPaddingDp(actionBar, 16, 10);
                    actionBar.setBackgroundColor(ui.highlight);
                    // Choice order in the array sets button order within each row.
                    Iterator it = JsonUtil.getArray("choices", this.table.state).iterator();
                    while (it.hasNext()) {
                        JSONObject choice = (JSONObject) it.next();
                        String choiceKind = choice.optString("kind");
                        String label = choice.optString("label");
                        // The amount is appended only when positive. A call gets it after a space
                        // on the same line; other kinds get it on a new line under the label.
                        if (choice.optDouble("amount", 0.0) > 0.0) {
                            label = label + (choiceKind.equals("call") ? " " : "\n") + activity.formatAmount(choice.optDouble("amount", 0.0));
                        }
                        MasterTrainingTask action = new MasterTrainingTask(this.table, choice, 1);
                        // Aggressive actions go to the second row, the rest to the first.
                        boolean strong = choiceKind.equals("bet") || choiceKind.equals("raise") || choiceKind.equals("allIn");
                        LinearLayout target = strong ? raiseChoices : callingChoices;
                        TextView button;
                        if (strong) {
                            // Aggressive buttons use ui.scale and ui.negative. Fold uses the
                            // screen's actionButton, and other passive kinds use a choice button.
                            button = ui.makeButton(label, ui.scale, ui.negative, action);
                        } else {
                            button = choiceKind.equals("fold") ? practice.actionButton(label, choiceKind, action) : ui.makeChoiceButton(label, true, action);
                        }
                        ui.setPaddingDp(button, 4, 8);
                        button.setMinHeight(ui.dp(67.0f));
                        // The first button in a row gets 0 as the spacing argument and later ones
                        // get 8.
                        ui.addWeighted(target, button, target.getChildCount() == 0 ? 0 : 8);
                    }
                    // Empty rows are skipped, so a bar with only passive or only aggressive
                    // choices has no blank row.
                    if (callingChoices.getChildCount() > 0) {
                        ViewFactory.addRow(actionBar, callingChoices);
                    }
                    if (raiseChoices.getChildCount() > 0) {
                        ui.addWithTopMargin(actionBar, raiseChoices, 8);
                    }
                    // activity.bottomBar is assigned only when at least one choice produced a
                    // button. An empty choice list leaves it untouched.
                    if (actionBar.getChildCount() > 0) {
                        activity.bottomBar = actionBar;
                    }
                }
                // Feedback is shown in both modes, but the EV flag is true only in table mode when
                // state has canSeeEV.
                JSONObject attempt = this.table.state.optJSONObject("feedback");
                if (attempt != null) {
                    practice.addAttemptDetails(content, attempt, tableMode && this.table.state.optBoolean("canSeeEV"), null);
                }
                if (tableMode) {
                    this.table.addActionHistory(content, spot);
                }
                return;
            }
            default:
                // The parameter must be a JSONObject. It replaces the whole state before reload is
                // called with true and null.
                this.table.state = (JSONObject) parameter;
                this.table.host.activity.reload(true, null);
                return;
        }
    }
}
