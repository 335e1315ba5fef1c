package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Each kind selects one branch below, and each branch casts the argument to its own type
 * (JSONObject or LinearLayout). Passing the wrong type for a kind throws ClassCastException.
 */
public final class PreflopTrainingConsumer implements Consumer {
    public final int kind;
    public final TrainingScreen trainer;

    public PreflopTrainingConsumer(final TrainingScreen trainer, final int i) {
        this.kind = i;
        this.trainer = trainer;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                final JSONObject jsonObject = (JSONObject) o;
                final TrainingScreen trainer = this.trainer;
                // This replaces the attempt list before the page opens. Kind 4 later appends
                // answered attempts to this same list.
                trainer.attempts = JsonUtil.objectList("attempts", jsonObject);
                final MainActivity activity = trainer.activity;
                final String translate = trainer.ui.translate("preflop_training.title");
                final HandRowBuilder handRowBuilder = new HandRowBuilder(trainer, JsonUtil.objectList("configurations", jsonObject));
                activity.openPage(translate, null, new TrainingViewBuilder(2, handRowBuilder), null);
                return;
            }
            case 1: {
                final LinearLayout linearLayout = (LinearLayout) o;
                final TrainingScreen trainer2 = this.trainer;
                final ViewFactory ui = trainer2.ui;
                // A profile without "target" shows a goal of 10. A missing "completed" shows 0.
                ui.addHeading(linearLayout, ui.translate("training.plan_title"), ui.translate("training.plan_progress", trainer2.activity.profile.optInt("completed"), trainer2.activity.profile.optInt("target", 10)));
                trainer2.text.addStatRows(linearLayout, "training.streak_current", JsonUtil.formatNumber(trainer2.activity.profile.optInt("streak")), "training.streak_longest", JsonUtil.formatNumber(trainer2.activity.profile.optInt("longestStreak")));
                final ArrayList jsonList = JsonUtil.objectList("calendar", trainer2.activity.profile);
                int i = 0;
                // One row per calendar week
                while (i < jsonList.size()) {
                    final LinearLayout row = ui.newRow();
                    // The calendar is split into rows of at most 7 entries, and Math.min keeps the
                    // last slice inside the list. For example, 17 entries give rows of 7, 7 and 3.
                    // An empty calendar adds no rows, but the start button is still added.
                    final Iterator<JSONObject> iterator = jsonList.subList(i, Math.min(jsonList.size(), i + 7)).iterator();
                    while (iterator.hasNext()) {
                        final JSONObject jsonObject2 = iterator.next();
                        final TextView text = ui.makeText(JsonUtil.formatNumber(jsonObject2.optInt("day")), 13.0f, ui.accent, jsonObject2.optBoolean("completed"));
                        // 17 is Gravity.CENTER (CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1).
                        text.setGravity(17);
                        text.setMinHeight(ui.dp(34.0f));
                        int n;
                        // The same "completed" flag sets both the bold text above and the accent
                        // background here.
                        if (jsonObject2.optBoolean("completed")) {
                            n = ui.positive;
                        } else {
                            n = ui.surface;
                        }
                        text.setBackground(ui.solidBackground(n, 8.0f));
                        ui.addWeighted(row, text, 4);
                    }
                    ui.addWithTopMargin(linearLayout, row, 5);
                    i += 7;
                }
                ui.addWithTopMargin(linearLayout, ui.makeChoiceButton(ui.translate("training_plan.start"), true, new TrainingActionRunnable(trainer2, 8)), 16);
                return;
            }
            case 2: {
                final LinearLayout linearLayout2 = (LinearLayout) o;
                final TrainingScreen trainer3 = this.trainer;
                final MainActivity activity2 = trainer3.activity;
                final JSONObject jsonObject3 = JsonUtil.getObject("spot", trainer3.state);
                final ViewFactory ui = trainer3.ui;
                if (trainer3.premium) {
                    final LinearLayout row2 = ui.newRow();
                    // While the spot is unanswered (stats null), this shows the number of the spot
                    // being played, capped at dailyTarget. For example, selectedIndex 3 with a
                    // target of 10 shows 4 of 10. After answering, kind 4 has already raised
                    // selectedIndex, so the number stays at 4.
                    ui.addWeighted(row2, ui.makeText("\u25ce  " + trainer3.ui.translate("preflop_training.progress", Math.min(trainer3.dailyTarget, trainer3.selectedIndex + (trainer3.stats == null ? 1 : 0)), trainer3.dailyTarget), 15.0f, trainer3.ui.accent, true), 0);
                    row2.addView(ui.makeCaption(trainer3.ui.translate("preflop_training.score", trainer3.attemptCount, trainer3.selectedIndex)));
                    ViewFactory.addRow(linearLayout2, row2);
                    // The cast makes this floating-point division, so 3 of 10 gives 0.3 rather
                    // than 0. A dailyTarget of zero yields NaN or Infinity here, not an exception.
                    ui.addProgressBar(linearLayout2, (double) trainer3.selectedIndex / trainer3.dailyTarget, 8);
                    ui.addWithTopMargin(linearLayout2, ui.makeText(activity2.quotaLabel("spotQuota"), 12.0f, trainer3.ui.muted, false), 8);
                    ui.addWithTopMargin(linearLayout2, PokerTableView.createTable(activity2, jsonObject3, trainer3.ui.translate("preflop_training.scenario." + trainer3.selectedMode), trainer3.stats == null), 12);
                }
                else {
                    ui.addHeading(linearLayout2, trainer3.state.optString("title"), trainer3.state.optString("prompt"));
                    ui.addWithTopMargin(linearLayout2, trainer3.createInfoRow("cap", "training.quota_title", "spotQuota", null), 14);
                    trainer3.addSpotSummary(linearLayout2, jsonObject3);
                }
                // A null stats means the current spot has not been answered yet, so action buttons
                // are shown. Otherwise the attempt details and a continue button are shown.
                if (trainer3.stats == null) {
                    final LinearLayout row3 = ui.newRow();
                    for (final JSONObject jsonObject4 : (List<JSONObject>) JsonUtil.objectList("actions", trainer3.state)) {
                        final String lowerCase = jsonObject4.optString("id");
                        String s = jsonObject4.optString("label");
                        // For premium users, the raise label depends on the mode: "open_raise"
                        // gets the open wording and every other mode gets the 3-bet wording.
                        if (trainer3.premium && lowerCase.equalsIgnoreCase("raise")) {
                            String key;
                            if (trainer3.selectedMode.equals("open_raise")) {
                                key = "preflop_training.action.open";
                            }
                            else {
                                key = "preflop_training.action.three_bet";
                            }
                            String s2 = trainer3.ui.translate(key);
                            // isNull is true both for a missing key and for JSON null, so the size
                            // is appended only when a real value is present.
                            if (!trainer3.result.isNull("raiseSize")) {
                                s2 = trainer3.ui.translate("preflop_training.action_sized", s2, JsonUtil.formatNumber(trainer3.result.optDouble("raiseSize", 0.0)));
                            }
                            s = s2;
                        }
                        else if (trainer3.premium && lowerCase.equalsIgnoreCase("call")) {
                            // The call label shows the spot's callAmount. A missing amount shows
                            // as 0.
                            s = trainer3.ui.translate("preflop_training.action_sized", s, JsonUtil.formatNumber(jsonObject3.optDouble("callAmount", 0.0)));
                        }
                        // The id is passed on as received. Only the comparisons above ignore case.
                        final PracticeActionTask practiceActionTask = new PracticeActionTask(trainer3, lowerCase, 0);
                        TextView textView2;
                        if (trainer3.premium && lowerCase.equalsIgnoreCase("raise")) {
                            textView2 = ui.makeButton(s, ui.scale, -1, practiceActionTask);
                        }
                        else {
                            textView2 = trainer3.actionButton(s, lowerCase, practiceActionTask);
                        }
                        float n2;
                        if (trainer3.premium) {
                            n2 = 58.0f;
                        }
                        else {
                            n2 = 52.0f;
                        }
                        textView2.setMinHeight(ui.dp(n2));
                        // The first button gets 0 as its spacing argument and each later button
                        // gets 8.
                        ui.addWeighted(row3, textView2, row3.getChildCount() == 0 ? 0 : 8);
                    }
                    ui.addWithTopMargin(linearLayout2, row3, 14);
                }
                else {
                    final TrainingScreen trainer4 = trainer3;
                    // For premium users, once the answered count reaches dailyTarget, the continue
                    // button switches to the results label.
                    trainer4.addAttemptDetails(linearLayout2, trainer4.stats, false, trainer4.ui.makeLargeButton("\u2192  " + trainer4.ui.translate(trainer4.premium && trainer4.selectedIndex >= trainer4.dailyTarget ? "preflop_training.view_results" : "training.next_spot"), trainer4.ui.positive, trainer4.ui.warning, new TrainingActionRunnable(trainer4, 7)));
                }
                return;
            }
            case 3: {
                final LinearLayout linearLayout3 = (LinearLayout) o;
                final TrainingScreen trainer5 = this.trainer;
                ViewFactory.addRow(linearLayout3, trainer5.ui.makeLabel(trainer5.ui.translate("practice_table_guide.intro")));
                final String[] array = {"table", "me", "analyzer", "info"};
                // The loop runs 1-based because the translation keys are section1 to section4.
                // array[j - 1] picks the matching icon.
                for (int j = 1; j <= 4; ++j) {
                    final LinearLayout panel = trainer5.ui.makePanel();
                    final LinearLayout row4 = trainer5.ui.newRow();
                    row4.addView(new IconView(trainer5.activity, array[j - 1], trainer5.ui.positive), new LinearLayout.LayoutParams(trainer5.ui.dp(23.0f), trainer5.ui.dp(23.0f)));
                    final LinearLayout column = trainer5.ui.newColumn();
                    trainer5.ui.addHeading(column, trainer5.ui.translate("practice_table_guide.section" + j + ".title"), trainer5.ui.translate("practice_table_guide.section" + j + ".detail"));
                    trainer5.ui.addWeighted(row4, column, 12);
                    ViewFactory.addRow(panel, row4);
                    trainer5.ui.addWithTopMargin(linearLayout3, panel, 14);
                }
                return;
            }
            case 4: {
                final JSONObject stats = (JSONObject) o;
                final TrainingScreen trainer6 = this.trainer;
                // Setting stats switches kind 2 from action buttons to the answered view on the
                // next render.
                trainer6.stats = stats;
                final MainActivity activity3 = trainer6.activity;
                activity3.pending = null;
                if (trainer6.premium) {
                    // Only premium sessions keep counters. selectedIndex counts answered spots,
                    // and attemptCount counts those graded "best" or "close". Kind 5 treats the
                    // difference as mistakes.
                    trainer6.selectedIndex++;
                    final JSONObject jsonObject5 = JsonUtil.getObject("attempt", stats);
                    trainer6.attempts.add(jsonObject5);
                    // The grade is read from an "attempt" object nested inside the stored attempt.
                    // If the grade is missing or different from these two values, the attempt is
                    // not counted as correct.
                    final String optString = JsonUtil.getObject("attempt", jsonObject5).optString("grade");
                    if (optString.equals("best") || optString.equals("close")) {
                        ++trainer6.attemptCount;
                    }
                }
                activity3.reload(true, new ActivityActionRunnable(activity3, 1));
                return;
            }
            case 5: {
                final LinearLayout linearLayout4 = (LinearLayout) o;
                final TrainingScreen trainer7 = this.trainer;
                trainer7.ui.addHeading(linearLayout4, trainer7.ui.translate("preflop_training.view_results"), null);
                // Mistakes are derived, not stored. For example, 10 answered with 7 correct shows
                // 3 mistakes.
                trainer7.text.addStatRows(linearLayout4, "preflop_training.correct", JsonUtil.formatNumber(trainer7.attemptCount), "preflop_training.mistakes", JsonUtil.formatNumber(trainer7.selectedIndex - trainer7.attemptCount));
                trainer7.ui.addWithTopMargin(linearLayout4, trainer7.ui.makeChoiceButton(trainer7.ui.translate("preflop_training.restart"), true, new TrainingActionRunnable(trainer7, 11)), 14);
                return;
            }
            case 6: {
                final JSONObject state = (JSONObject) o;
                final TrainingScreen trainer8 = this.trainer;
                trainer8.state = state;
                // Clearing stats makes the new spot render unanswered, with action buttons.
                trainer8.stats = null;
                final MainActivity activity4 = trainer8.activity;
                activity4.refresh();
                // content can be null at this point. post runs the action from the view's message
                // queue, after refresh has returned.
                if (activity4.content != null) {
                    activity4.content.post(new ViewAction(activity4.content, 2));
                }
                return;
            }
            // This branch covers kind 7 and any other unlisted value. It resets both counters,
            // stores the new state and leaves the page.
            default: {
                final JSONObject attempts = (JSONObject) o;
                final TrainingScreen trainer9 = this.trainer;
                trainer9.selectedIndex = 0;
                trainer9.attemptCount = 0;
                trainer9.state = attempts;
                trainer9.stats = null;
                trainer9.activity.onBackPressed();
                return;
            }
        }
    }
}
