/*
 * Builds the training screens as Android views from JSON held in activity.profile, styled through
 * the shared ViewFactory. The instance fields hold the session's mutable state, such as focus,
 * daily target, recorded attempts and counts. The runnables and callbacks created here are handed
 * this object, so they share that state. Page-opening methods pass a builder object to
 * activity.openPage, or push an ActionItem onto activity.pageStack, so page content is produced
 * later by that builder. The add methods append panels directly to a LinearLayout given by the
 * caller. Preflop training is requested through activity.request and answered through
 * RangePreviewCallback.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the training screen's state and builds its views from the JSON objects kept in
 * activity.profile.
 */
public final class TrainingScreen {
    // Answer values per profile question, in the order of QUESTION_KEYS.
    public static final String[][] PROFILE_OPTIONS = {{"beginner", "intermediate", "regular"},
            {"six_max", "nine_max", "heads_up", "unsure"}, {"fewer_mistakes", "learn_gto", "review_hands"},
            {"automatic", "open_raise", "three_bet", "postflop", "whole_hand"}, {"5", "10", "20"}};
    /**
     * Five keys: indexes 0 to 2 are profile questions and 3 to 4 are plan questions.
     * OPTION_KEY_PREFIXES has only four entries, so index 4 (the target question) has no prefix.
     */
    public static final String[] QUESTION_KEYS = {"training_profile.level_question", "training_profile.table_question",
            "training_profile.goal_question", "training_plan.focus_question", "training_plan.target_question"};
    // Translation key prefixes for the answers of the first four questions.
    public static final String[] OPTION_KEY_PREFIXES = {"training_profile.level.", "training_profile.table.", "training_profile.goal.",
            "training_plan.focus."};
    /**
     * Source of the profile JSON, prefs, panels, amount formatting and page navigation used
     * throughout.
     */
    public final MainActivity activity;
    /**
     * Both references are taken from the activity once, in the constructor.
     */
    public final ViewFactory ui; public final AnalyzerPanel analyzer;
    /**
     * The defaults match the options "automatic" and "10" in PROFILE_OPTIONS. Each item in
     * attempts is a JSONObject wrapping an "attempt" object; countSpots reads its practiceID, spot
     * and grade.
     */
    public String focus = "automatic"; public int dailyTarget = 10; public ArrayList attempts = new ArrayList(); public int answeredCount; public JSONObject preview; public JSONObject feedback; public boolean hasProfile; public boolean hasPlan; public JSONObject state; public String scenario; public int correctCount; public boolean preflopSession;

    /**
     * activity.ui and activity.analyzer are read here. If they are still null at this point, ui
     * and analyzer stay null, because they are final.
     */
    public TrainingScreen(MainActivity activity) { this.activity = activity; ui = activity.ui; analyzer = activity.analyzer; }

    /**
     * Static, so the owning screen is passed in explicitly. -2 is WRAP_CONTENT.
     */
    public static LinearLayout createStatBox(TrainingScreen s, String label, int value, int color) { ViewFactory ui = s.ui; LinearLayout box = ui.newColumn(); box.setGravity(Gravity.CENTER); box.setMinimumHeight(ui.dp(58)); box.setBackground(ui.roundedStroke(ui.surface, 16, ui.divider)); ui.addSized(box, ui.makeText(Integer.toString(value), 20, color, true), -2, -2, 0); ui.addSized(box, ui.makeText(ui.translate(label), 11, ui.muted, false), -2, -2, 3); return box; }
    /**
     * isNull is true both for a missing key and for JSON null, and either case shows an em dash.
     * Otherwise the number is formatted; for example {"acc": 62.5} with key "acc" goes to
     * formatNumber(62.5).
     */
    public static String formatStat(String key, JSONObject stats) { return stats.isNull(key) ? "—" : JsonUtil.formatNumber(stats.optDouble(key, 0)); }
    /**
     * Fold, in any letter case, gets the fold colours from settings. Every other action goes to
     * makeChoiceButton, whose flag is false only for check (also compared ignoring case). So
     * "Raise" passes true and "CHECK" passes false.
     */
    public final TextView actionButton(String label, String action, Runnable task) { if (action.equalsIgnoreCase("fold")) return ui.makeButton(label, ui.parseColorSetting("foldButton"), ui.parseColorSetting("onFoldButton"), task); return ui.makeChoiceButton(label, !action.equalsIgnoreCase("check"), task); }
    /**
     * Runs the follow-up step built from enable, asking first about reminders unless that question
     * is already marked in prefs.
     */
    public final void showReminderPrompt(boolean enable) {
        // The dialog text, its owner activity and its translation come from activity.panels, not
        // from this screen's ui field.
        FlagRunnable next = new FlagRunnable(this, enable, 1); PanelBuilder prompts = activity.panels; ViewFactory promptUi = prompts.ui; MainActivity owner = prompts.activity;
        // Once reminderPrompt is stored as true, the dialog is skipped and the next step runs
        // directly.
        if (owner.prefs.getBoolean("reminderPrompt", false)) { next.run(); return; }
        // continueAction wraps next, so each dialog outcome leads into the same follow-up.
        SwitchRunnable continueAction = new SwitchRunnable(prompts, next, 2);
        // The positive button goes through ArgumentDialogClickListener, which also receives the
        // panels object. The negative button and cancelling the dialog are both handed
        // continueAction directly.
        new AlertDialog.Builder(owner).setTitle(promptUi.translate("training_reminder.opt_in_title")).setMessage(promptUi.translate("training_reminder.opt_in_detail")).setPositiveButton(promptUi.translate("training_reminder.opt_in_enable"), new ArgumentDialogClickListener(prompts, continueAction, 1)).setNegativeButton(promptUi.translate("training_reminder.opt_in_later"), new DialogClickListener(1, continueAction)).setOnCancelListener(new CancelDispatcher(1, continueAction)).show();
    }
    /**
     * Renders the result panel for one answered decision. The input nests twice: saved holds the
     * shown grade text and the selected and recommended actions, while stored holds the grade key,
     * strategyFrequency and evLoss. When saved is empty, the method returns and leaves screen
     * unchanged. member, which unlocks the EV columns, is true when canCompare is passed or when
     * the profile has member set to true.
     */
    public final void addAttemptDetails(LinearLayout screen, JSONObject attempt, boolean canCompare, TextView nextAction) {
        // The colour follows the raw grade key in stored, not the text from saved. A missing or
        // unknown grade falls back to muted. Light-theme colours are written as ARGB hex and
        // dark-theme colours as signed ints.
        JSONObject saved = JsonUtil.getObject("attempt", attempt); if (saved.length() == 0) return; JSONObject stored = JsonUtil.getObject("attempt", saved); boolean member = canCompare || activity.profile.optBoolean("member"); ViewFactory ui = this.ui; LinearLayout panel = ui.makePanel(); String grade = stored.optString("grade"); int gradeColor; switch (grade) { case "best": gradeColor = ui.selected; break; case "close": gradeColor = ui.lightTheme ? 0xFF1D6FD6 : -10311681; break; case "mistake": gradeColor = ui.lightTheme ? 0xFFA85A00 : -21148; break; case "majorMistake": gradeColor = ui.positive; break; default: gradeColor = ui.muted; }
        // The EV loss row needs a non-null evLoss, plus either a non-practice-table attempt or a
        // member. EV and gap columns exist only if some comparison option satisfies
        // HasLossPredicate. They are 64 dp wide with values for members and 34 dp wide with lock
        // icons otherwise; in that case non-members also get a fullDecisionReport feature row
        // after the table. One option row can carry both the "you" and the "best" tag.
        LinearLayout gradeRow = ui.newRow(); ui.addWeighted(gradeRow, ui.makeText("◉  " + saved.optString("grade"), 17, gradeColor, true), 0); gradeRow.addView(ui.makeText(ui.translate("training.frequency_label", JsonUtil.formatNumber(stored.optDouble("strategyFrequency", 0))), 12, ui.muted, false)); ViewFactory.addRow(panel, gradeRow); ui.addWithTopMargin(panel, ui.makeSplitRow(ui.translate("training.your_action"), saved.optString("selected")), 12); ui.addWithTopMargin(panel, ui.makeSplitRow(ui.translate("training.best_action"), saved.optString("recommended")), 10); if (!stored.isNull("evLoss") && (!attempt.optBoolean("practiceTable") || member)) ui.addWithTopMargin(panel, ui.makeSplitRow(ui.translate("training.ev_loss"), activity.formatAmount(stored.optDouble("evLoss", 0))), 10); ui.addWithTopMargin(panel, ui.makeText(attempt.optString("headline"), 13, ui.accent, false), 12); ui.addDivider(panel, 12); ArrayList options = JsonUtil.objectList("comparison", attempt); boolean hasLoss = options.stream().anyMatch(new HasLossPredicate()); ViewFactory.addRow(panel, ui.makeText(ui.translate("training.compare_title"), 12, ui.muted, true)); LinearLayout header = ui.newRow(); ui.addWeighted(header, ui.makeText(ui.translate("training.compare_action"), 11, ui.muted, true), 0); addCell(header, ui.translate("training.compare_frequency"), 48, true); if (hasLoss) { addCell(header, ui.translate("training.compare_ev"), member ? 64 : 34, true); addCell(header, ui.translate("training.compare_gap"), member ? 64 : 34, true); } ui.addWithTopMargin(panel, header, 6); for (Object item : options) { JSONObject option = (JSONObject) item; LinearLayout row = ui.newRow(); LinearLayout name = ui.newRow(); name.addView(ui.makeText(option.optString("label"), 15, ui.accent, option.optBoolean("selected"))); if (option.optBoolean("selected")) addTag(ui.positive, name, "training.compare_you"); if (option.optBoolean("best")) addTag(ui.selected, name, "training.compare_best"); ui.addWeighted(row, name, 0); addCell(row, JsonUtil.formatNumber(option.optDouble("frequency", 0)), 48, false); if (hasLoss) {
            // EV gets "+" at zero and above and a true minus sign below zero, followed by
            // formatAmount of the absolute value; for example, ev -1.5 becomes "−" +
            // formatAmount(1.5). A loss at or below 0.000001 counts as the best action and shows
            // the best label instead of a number. A null ev or loss shows an em dash.
            if (member) { double evValue = option.optDouble("ev", 0); addCell(row, option.isNull("ev") ? "—" : (evValue >= 0 ? "+" : "−") + activity.formatAmount(Math.abs(evValue)), 64, false); double loss = option.optDouble("loss", 0); addCell(row, option.isNull("loss") ? "—" : loss <= 0.000001 ? ui.translate("training.compare_best") : "−" + activity.formatAmount(loss), 64, false); }
            else for (int i = 0; i < 2; i++) { View lock = new IconView(activity, "lock", ui.muted); ui.setPaddingDp(lock, 10, 3); lock.setContentDescription(ui.translate("membership.feature.fullDecisionReport.title")); row.addView(lock, new LinearLayout.LayoutParams(ui.dp(34), ui.dp(18))); }
        } ui.addWithTopMargin(panel, row, 6); } if (hasLoss && !member) ui.addWithTopMargin(panel, activity.panels.createFeatureRow("fullDecisionReport"), 12); ArrayList insights = JsonUtil.stringList("insights", attempt); if (!insights.isEmpty()) { ui.addDivider(panel, 12); ViewFactory.addRow(panel, ui.makeText(ui.translate("insight.title"), 12, ui.muted, true)); for (Object item : insights) ui.addWithTopMargin(panel, ui.makeCaption("●  " + (String) item), 6); }
        // An empty analysis source adds nothing. nextAction is added into panel, so it must not
        // already have a parent view, or Android rejects the addView. The finished panel goes into
        // screen last.
        String analysisSource = JsonUtil.getObject("analysis", attempt).optString("source"); if (!analysisSource.isEmpty()) ui.addWithTopMargin(panel, ui.makeText("ⓘ  " + analysisSource, 13, ui.positive, true), 12); if (nextAction != null) ui.addWithTopMargin(panel, nextAction, 14); ui.addWithTopMargin(screen, panel, 14);
    }
    /**
     * The board row is skipped when boardCards is empty, while hero cards are always drawn. Pot,
     * call amount and effective stack fall back to 0 when missing. The array passes each stat's
     * translation key followed by its formatted value.
     */
    public final void addSpotSummary(LinearLayout screen, JSONObject spot) { ViewFactory ui = this.ui; LinearLayout panel = ui.makePanel(); String street = spot.optString("street"); AnalyzerPanel analyzer = this.analyzer; CardPicker cards = analyzer.cardPicker; ui.addHeading(panel, analyzer.streetLabel(street), analyzer.positionLabel(spot.optString("position")) + " · " + analyzer.positionLabel(spot.optString("opponentPosition"))); ArrayList board = JsonUtil.getArray("boardCards", spot); if (!board.isEmpty()) ui.addWithTopMargin(panel, cards.buildCardRow(board, false), 10); ui.addWithTopMargin(panel, cards.buildCardRow(JsonUtil.getArray("heroCards", spot), true), 12); analyzer.addStatRows(panel, new String[]{"common.pot", activity.formatAmount(spot.optDouble("potSize", 0)), "analyzer.call_amount", activity.formatAmount(spot.optDouble("callAmount", 0)), "analyzer.effective_stack", activity.formatAmount(spot.optDouble("effectiveStack", 0))}); ui.addWithTopMargin(screen, panel, 14); }
    // Returns {matching preflop attempts, of which graded best or close} for the scenario.
    public final int[] countSpots(String scenario, String hero, TableConfig table) { int total = 0; int correct = 0; for (Object item : attempts) { JSONObject attempt = JsonUtil.getObject("attempt", (JSONObject) item); if (!attempt.optString("practiceID").startsWith("preflop-" + scenario + "-")) continue; JSONObject spot = JsonUtil.getObject("spot", attempt); if (!table.matches(spot) || hero != null && !hero.equals(spot.optString("position"))) continue; total++; String grade = attempt.optString("grade"); if (grade.equals("best") || grade.equals("close")) correct++; } return new int[]{total, correct}; }
    /**
     * Gravity END right-aligns the numbers within the fixed dp width.
     */
    public final void addCell(LinearLayout row, String value, int width, boolean header) { TextView cell = ui.makeText(value, header ? 11 : 13, header ? ui.muted : ui.accent, header); cell.setGravity(Gravity.END); row.addView(cell, new LinearLayout.LayoutParams(ui.dp(width), -2)); }
    /**
     * Draws a pill after the option name, with size-10 bold text in the warning colour on a
     * rounded fill of the given colour. The 5 dp left margin separates it from the name or from an
     * earlier tag.
     */
    public final void addTag(int background, LinearLayout row, String key) { TextView tag = ui.makeText(ui.translate(key), 10, ui.warning, true); ui.setPaddingDp(tag, 5, 1); tag.setBackground(ui.solidBackground(background, 10)); LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2); params.leftMargin = ui.dp(5); row.addView(tag, params); }
    /**
     * The lesson number is 1-based within the library's lessons. If the lesson is not in the list,
     * indexOf gives -1, so the number is 0.
     */
    public final void openLesson(JSONObject library, JSONObject lesson) { int index = JsonUtil.objectList("lessons", library).indexOf(lesson) + 1; JsonUtil.jsonOf("mode", lesson.optString("level"), "value", index); activity.openPage(ui.translate("lessons.title"), null, new LessonRenderer(this, lesson, library, index), null); }
    /**
     * Unlike the openPage callers, this method pushes an ActionItem with a close label onto
     * activity.pageStack itself and then calls activity.refresh. A new GuideState is created on
     * each call.
     */
    public final void openGuide() { JsonUtil.jsonOf("source", "training"); String title = ui.translate("master_training_guide.title"); TrainingViewBuilder builder = new TrainingViewBuilder(3, new GuideState(this)); String closeLabel = activity.ui.translate("common.close"); activity.pageStack.push(new ActionItem(title, builder, null, closeLabel, true, null)); activity.refresh(); }
    /**
     * The title is clipped to one line with an ellipsis, and the body is kept at least 76 dp tall.
     * An empty meta is shown as a single space. applyRipple sets the rounded background and
     * attaches task as the tap action.
     */
    public final LinearLayout createLessonCard(String titleKey, String bodyKey, String icon, String meta, Runnable task) { ViewFactory ui = this.ui; LinearLayout card = ui.makePanel(); LinearLayout top = ui.newRow(); top.addView(new IconView(activity, icon, ui.positive), new LinearLayout.LayoutParams(ui.dp(24), ui.dp(24))); ui.addSpacer(top); top.addView(ui.makeCaption("›")); ViewFactory.addRow(card, top); TextView title = ui.makeText(ui.translate(titleKey), 15, ui.accent, true); title.setMaxLines(1); title.setEllipsize(TextUtils.TruncateAt.END); ui.addWithTopMargin(card, title, 10); TextView body = ui.makeText(ui.translate(bodyKey), 14, ui.muted, false); body.setMinHeight(ui.dp(76)); ui.addWithTopMargin(card, body, 9); ui.addWithTopMargin(card, ui.makeCaption(meta.isEmpty() ? " " : meta), 6); ViewFactory.applyRipple(card, ui.roundedStroke(ui.highlight, 16, ui.divider), task); return card; }

    /**
     * Builds the plan summary: a header with a reopen button, the five chosen answers, today's
     * task, a seven-day planner and the start buttons. Answers come from the profile object and
     * the recommended plan from recommendation. A missing string key yields an empty optString, so
     * the translation key ends at its dot. afterChange changes the start label and adds two extra
     * buttons.
     */
    public final void addPlanContent(LinearLayout screen, boolean afterChange) {
        JSONObject profile = JsonUtil.getObject("profile", activity.profile); JSONObject plan = JsonUtil.getObject("recommendation", activity.profile);
        ViewFactory ui = this.ui; LinearLayout content = ui.newColumn();
        // The check icon sits on the positive colour at alpha 30. The reopen button runs
        // FlagRunnable kind 2, carrying afterChange.
        LinearLayout success = ui.newRow(); View completeIcon = new IconView(activity, "check", ui.positive); completeIcon.setBackground(ui.solidBackground(ViewFactory.withAlpha(ui.positive, 30), 12)); ui.setPaddingDp(completeIcon, 8, 8); success.addView(completeIcon, new LinearLayout.LayoutParams(ui.dp(40), ui.dp(40))); LinearLayout successText = ui.newColumn(); ViewFactory.addRow(successText, ui.makeText(ui.translate("training_plan.ready"), 20, ui.accent, true)); ui.addWithTopMargin(successText, ui.makeText(ui.translate("training_plan.personal"), 13, ui.muted, false), 3); ui.addWeighted(success, successText, 9); TextView reopen = ui.makeButton(ui.translate("training_profile.reopen"), ui.disabled, ui.positive, new FlagRunnable(this, afterChange, 2)); reopen.setTextSize(14); reopen.setMinHeight(ui.dp(44)); success.addView(reopen); ViewFactory.addRow(content, success);
        LinearLayout selections = ui.newColumn(); ui.setPaddingDp(selections, 12, 0); selections.setBackground(ui.roundedStroke(ui.highlight, 16, ViewFactory.withAlpha(ui.positive, 90)));
        // Each entry is {icon, label key, display value}. The target row passes the number as a
        // translation argument, defaulting to 10, instead of building a key. The focus row reads
        // the plan rather than the profile, so it shows the recommended focus.
        String[][] entries = {{"me", "training_profile.level_question", ui.translate("training_profile.level." + profile.optString("level"))}, {"grid", "training_profile.table_question", ui.translate("training_profile.table." + profile.optString("table"))}, {"analyzer", "training_plan.focus_label", ui.translate("training_plan.focus." + plan.optString("focus"))}, {"training", "training_plan.target_question", ui.translate("training_plan.target", profile.optInt("dailyDecisionTarget", 10))}, {"forward", "training_profile.goal_question", ui.translate("training_profile.goal." + profile.optString("goal"))}};
        // A divider goes before every row except the first, decided by child count, so five
        // entries give four dividers. Values are capped at 180 dp and right-aligned.
        for (String[] item : entries) { if (selections.getChildCount() > 0) ui.addDivider(selections, 0); LinearLayout row = ui.newRow(); ui.setPaddingDp(row, 0, 6); row.addView(new IconView(activity, item[0], ui.positive), new LinearLayout.LayoutParams(ui.dp(20), ui.dp(20))); ui.addWeighted(row, ui.makeText(ui.translate(item[1]), 15, ui.muted, false), 9); TextView value = ui.makeText(item[2], 15, ui.accent, true); value.setMaxWidth(ui.dp(180)); value.setGravity(Gravity.END); row.addView(value); ViewFactory.addRow(selections, row); }
        ui.addWithTopMargin(content, selections, 10);
        // Without a mode in the plan, the key becomes training_plan.today.spot.
        LinearLayout todayCard = ui.makeCardLayout(16, 10); ui.addHeading(todayCard, ui.translate("training_plan.today"), null); ui.addWithTopMargin(todayCard, ui.makeLabel(ui.translate("training_plan.today." + plan.optString("mode", "spot"))), 6);
        // The lesson shortcut appears only when lessonTitle is present and not JSON null. Tapping
        // it runs ModeDispatchRunnable kind 1 with the plan, whereas startTrainingPlan uses kind
        // 0.
        if (!plan.isNull("lessonTitle")) { LinearLayout wrapper = ui.newRow(); wrapper.setMinimumHeight(ui.dp(44)); wrapper.addView(new IconView(activity, "book", ui.positive), new LinearLayout.LayoutParams(ui.dp(20), ui.dp(20))); ui.addWeighted(wrapper, ui.makeText(plan.optString("lessonTitle"), 15, ui.accent, true), 10); wrapper.addView(ui.makeText("›", 18, ui.muted, true)); ui.applyTapStyle(wrapper, 0, 9, new ModeDispatchRunnable(this, plan, 1)); ui.addWithTopMargin(todayCard, wrapper, 4); }
        ui.addWithTopMargin(content, todayCard, 10);
        LinearLayout plannerCard = ui.makeCardLayout(16, 10); ui.addHeading(plannerCard, ui.translate("training_plan.week_title"), ui.translate("training_plan.week_hint"));
        // The caption starts at day 1 in the learn phase, matching button 1, which is selected
        // below. UiUpdateTask receives the button array and this caption so it can update both.
        TextView dayDetail = ui.makeCaption(ui.translate("training_plan.day", 1) + " · " + ui.translate("training_plan.week.learn")); TextView[] dayButtons = new TextView[7]; LinearLayout dayRow = ui.newRow();
        // Loop index 0 is labelled day 1, and every task and content description gets the 1-based
        // number. Only the first button starts selected, with the positive and warning colours;
        // the others use disabled and accent.
        for (int day = 0; day < 7; day++) { int d = day; dayButtons[d] = ui.makeButton(Integer.toString(d + 1), d == 0 ? ui.positive : ui.disabled, d == 0 ? ui.warning : ui.accent, new UiUpdateTask(this, dayButtons, d + 1, dayDetail, 1)); dayButtons[d].setSelected(d == 0); dayButtons[d].setMinHeight(ui.dp(44)); dayButtons[d].setContentDescription(ui.translate("training_plan.day", d + 1)); ui.setPaddingDp(dayButtons[d], 0, 5); ui.addWeighted(dayRow, dayButtons[d], d == 0 ? 0 : 3); }
        ui.addWithTopMargin(plannerCard, dayRow, 6); ui.addWithTopMargin(plannerCard, dayDetail, 6); ui.addWithTopMargin(content, plannerCard, 10);
        // The "target tomorrow" note appears when the answered daily target differs from the
        // profile's current target, each defaulting to 10. For example, an answer of 20 against a
        // current target of 10 shows it.
        if (profile.optInt("dailyDecisionTarget", 10) != activity.profile.optInt("target", 10)) LabelHelper.addLabel(ui, "training_plan.target_tomorrow", new Object[0], content, 10);
        // content is attached to screen only here, after all its cards and notes are in place.
        if (plan.optString("focus").equals("three_bet")) LabelHelper.addLabel(ui, "training_plan.three_bet_access", new Object[0], content, 10); ViewFactory.addRow(screen, content);
        // The start action is FlagRunnable kind 0 with afterChange, unlike the kind 2 used for
        // reopen above.
        ui.addWithTopMargin(screen, ui.makeChoiceButton(ui.translate(afterChange ? "training_plan.start_day_one" : "training_plan.start"), true, new FlagRunnable(this, afterChange, 0)), 16);
        // Only after a change, two secondary buttons run TrainingActionRunnable kinds 3 and 4 for
        // the examples and home actions.
        if (afterChange) { ui.addWithTopMargin(screen, ui.makeChoiceButton(ui.translate("training_plan.try_examples"), false, new TrainingActionRunnable(this, 3)), 9); ui.addWithTopMargin(screen, ui.makeChoiceButton(ui.translate("training_plan.enter_home"), false, new TrainingActionRunnable(this, 4)), 9); }
    }

    /**
     * No views are built here. afterChange is handed through a ProfileDraft to the
     * TrainingPanelConsumer that openPage receives.
     */
    public final void showPlan(boolean afterChange) { activity.openPage(ui.translate("training_profile.plan_title"), null, new TrainingPanelConsumer(new ProfileDraft(this, afterChange), 0), null); }
    /**
     * value goes through activity.quotaLabel rather than translate. A null detail leaves out the
     * third line.
     */
    public final LinearLayout createInfoRow(String icon, String title, String value, String detail) { ViewFactory ui = this.ui; LinearLayout row = ui.newRow(); ui.setPaddingDp(row, 12, 12); row.setBackground(ui.roundedStroke(ui.highlight, 16, ui.divider)); row.addView(new IconView(activity, icon, ui.positive), new LinearLayout.LayoutParams(ui.dp(24), ui.dp(24))); LinearLayout text = ui.newColumn(); ViewFactory.addRow(text, ui.makeText(ui.translate(title), 15, ui.accent, true)); ui.addWithTopMargin(text, ui.makeText(activity.quotaLabel(value), 12, ui.muted, false), 2); if (detail != null) ui.addWithTopMargin(text, ui.makeText(ui.translate(detail), 11, ui.muted, false), 2); ui.addWeighted(row, text, 10); return row; }
    /**
     * radius also sets the text size: 45 or more gives size 19, less gives 16. For example, radius
     * 50 gives size 19 on a positive fill rounded by 50.
     */
    public final TextView createChip(String value, int radius) { TextView chip = ui.makeText(value, radius >= 45 ? 19 : 16, ui.warning, true); chip.setGravity(Gravity.CENTER); chip.setBackground(ui.solidBackground(ui.positive, radius)); return chip; }
    /**
     * tableMode picks both the title and the page id. On the first master-training opening,
     * masterTrainingGuide is written with apply, an asynchronous SharedPreferences write, and the
     * guide opens on top. Later openings skip the guide.
     */
    public final void openPracticeTable(boolean tableMode) { activity.openPage(ui.translate(tableMode ? "practice_table.title" : "master_training.title"), tableMode ? "practice_table" : "master_training", new TableViewBinder(new PracticeSeatBuilder(this, tableMode), 0), null); if (!tableMode && !activity.prefs.getBoolean("masterTrainingGuide", false)) { activity.prefs.edit().putBoolean("masterTrainingGuide", true).apply(); openGuide(); } }
    /**
     * When the plan has scope set to true, a dialog asks first and its continue button runs
     * confirmed. The cancel button has no listener, so the dialog only closes. Without scope, the
     * plan starts at once.
     */
    public final void startTrainingPlan() { JSONObject plan = JsonUtil.getObject("recommendation", activity.profile); ModeDispatchRunnable confirmed = new ModeDispatchRunnable(this, plan, 0); if (plan.optBoolean("scope")) new AlertDialog.Builder(activity).setTitle(ui.translate("training_plan.scope_title")).setMessage(ui.translate("training_plan.scope_notice")).setPositiveButton(ui.translate("training_plan.scope_continue"), new DialogClickListener(6, confirmed)).setNegativeButton(ui.translate("common.cancel"), null).show(); else confirmed.run(); }
    /**
     * The request sends scenario, hero, table size and effective stack. The reply goes to
     * RangePreviewCallback, which gets the same values plus targetLimited.
     */
    public final void startPreflopTraining(String scenario, String hero, boolean targetLimited, TableConfig table) { activity.request("preflopTraining", JsonUtil.jsonOf("scenario", scenario, "hero", hero, "table", table.tableSize, "stack", table.effectiveStack), new RangePreviewCallback(this, scenario, hero, table, targetLimited)); }
    /**
     * Gravity TOP keeps the icon level with the heading when the detail text wraps.
     * Keys follow "training_welcome.<key>" and "<key>_detail".
     */
    public final void addWelcomeRow(LinearLayout screen, String icon, String key, int gap) { LinearLayout row = ui.newRow(); row.setGravity(Gravity.TOP); row.addView(new IconView(activity, icon, ui.positive), new LinearLayout.LayoutParams(ui.dp(26), ui.dp(26))); LinearLayout text = ui.newColumn(); ui.addHeading(text, ui.translate("training_welcome." + key), ui.translate("training_welcome." + key + "_detail")); ui.addWeighted(row, text, 14); ui.addWithTopMargin(screen, row, gap); }
}
