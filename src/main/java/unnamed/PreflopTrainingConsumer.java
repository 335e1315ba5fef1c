/*
 * Handles the callbacks of a training screen, selected by kind: some fill a LinearLayout page, and
 * others take a JSONObject reply and update the trainer before the activity reloads or refreshes.
 * The kinds share the trainer's state, feedback, answeredCount, correctCount and attempts: kind 4
 * records an answer and raises the counters, kind 6 loads the next spot, the default kind resets
 * the counters, and kind 2 reads all of them to draw the current spot. Whether feedback is null
 * decides if that page shows action buttons or the answered view.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class PreflopTrainingConsumer implements Consumer {
    /**
     * Selects the branch of accept; any value outside 0 to 6 runs the reset branch at the end.
     */
    public final int kind;
    public final TrainingScreen trainer;

    public PreflopTrainingConsumer(final TrainingScreen trainer, final int kind) {
        this.kind = kind;
        this.trainer = trainer;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                final JSONObject response = (JSONObject) o;
                // The attempts list is replaced by the reply's list here, and kind 4 later appends
                // each new attempt to it.
                trainer.attempts = JsonUtil.objectList("attempts", response);
                final MainActivity activity = trainer.activity;
                final String title = trainer.ui.translate("preflop_training.title");
                // The configurations list goes into a HandRowBuilder, which TrainingViewBuilder
                // mode 2 uses to build the page opened below.
                final HandRowBuilder rows = new HandRowBuilder(trainer, JsonUtil.objectList("configurations", response));
                activity.openPage(title, null, new TrainingViewBuilder(2, rows), null);
                return;
            }
            case 1: {
                final LinearLayout page = (LinearLayout) o;
                final ViewFactory ui = trainer.ui;
                // The plan target defaults to 10 when the profile has no target field.
                ui.addHeading(page, ui.translate("training.plan_title"), ui.translate("training.plan_progress", trainer.activity.profile.optInt("completed"), trainer.activity.profile.optInt("target", 10)));
                // The two stat rows show the current and longest streak, each read from the
                // profile as an int that defaults to 0.
                trainer.analyzer.addStatRows(page, "training.streak_current", JsonUtil.formatNumber(trainer.activity.profile.optInt("streak")), "training.streak_longest", JsonUtil.formatNumber(trainer.activity.profile.optInt("longestStreak")));
                final ArrayList calendar = JsonUtil.objectList("calendar", trainer.activity.profile);
                int i = 0;
                // One row per calendar week
                while (i < calendar.size()) {
                    final LinearLayout row = ui.newRow();
                    // Each pass takes up to seven days starting at i, so 17 calendar entries give
                    // rows of 7, 7 and 3 days, and an empty calendar draws no rows.
                    final Iterator<JSONObject> iterator = calendar.subList(i, Math.min(calendar.size(), i + 7)).iterator();
                    while (iterator.hasNext()) {
                        final JSONObject day = iterator.next();
                        // The completed flag is also passed to makeText, and it chooses the
                        // positive or surface background below.
                        final TextView text = ui.makeText(JsonUtil.formatNumber(day.optInt("day")), 13.0f, ui.accent, day.optBoolean("completed"));
                        text.setGravity(Gravity.CENTER);
                        text.setMinHeight(ui.dp(34.0f));
                        int background;
                        if (day.optBoolean("completed")) {
                            background = ui.positive;
                        } else {
                            background = ui.surface;
                        }
                        text.setBackground(ui.solidBackground(background, 8.0f));
                        ui.addWeighted(row, text, 4);
                    }
                    ui.addWithTopMargin(page, row, 5);
                    i += 7;
                }
                ui.addWithTopMargin(page, ui.makeChoiceButton(ui.translate("training_plan.start"), true, new TrainingActionRunnable(trainer, 8)), 16);
                return;
            }
            case 2: {
                final LinearLayout page = (LinearLayout) o;
                final MainActivity activity = trainer.activity;
                // spot is read once from the current state and used by the table, the summary and
                // the call label.
                final JSONObject spot = JsonUtil.getObject("spot", trainer.state);
                final ViewFactory ui = trainer.ui;
                // A preflop session draws a progress line, a bar and a poker table; other sessions
                // draw a heading, the quota row and a spot summary instead.
                if (trainer.preflopSession) {
                    final LinearLayout progressRow = ui.newRow();
                    // While the spot is unanswered (feedback null), this shows the number of the spot
                    // being played, capped at dailyTarget. For example, answeredCount 3 with a
                    // target of 10 shows 4 of 10. After answering, kind 4 has already raised
                    // answeredCount, so the number stays at 4.
                    ui.addWeighted(progressRow, ui.makeText("\u25ce  " + trainer.ui.translate("preflop_training.progress", Math.min(trainer.dailyTarget, trainer.answeredCount + (trainer.feedback == null ? 1 : 0)), trainer.dailyTarget), 15.0f, trainer.ui.accent, true), 0);
                    progressRow.addView(ui.makeCaption(trainer.ui.translate("preflop_training.score", trainer.correctCount, trainer.answeredCount)));
                    ViewFactory.addRow(page, progressRow);
                    // The bar fraction is answeredCount divided by dailyTarget as a double, so 3
                    // of 10 gives 0.3; unlike the progress text, it is not capped here.
                    ui.addProgressBar(page, (double) trainer.answeredCount / trainer.dailyTarget, 8);
                    ui.addWithTopMargin(page, ui.makeText(activity.quotaLabel("spotQuota"), 12.0f, trainer.ui.muted, false), 8);
                    // The table's last argument is true only while the spot is unanswered.
                    ui.addWithTopMargin(page, PokerTableView.createTable(activity, spot, trainer.ui.translate("preflop_training.scenario." + trainer.scenario), trainer.feedback == null), 12);
                }
                else {
                    // Other sessions take their title and prompt text straight from the state
                    // object.
                    ui.addHeading(page, trainer.state.optString("title"), trainer.state.optString("prompt"));
                    ui.addWithTopMargin(page, trainer.createInfoRow("cap", "training.quota_title", "spotQuota", null), 14);
                    trainer.addSpotSummary(page, spot);
                }
                // A null feedback means the current spot has not been answered yet, so action buttons
                // are shown. Otherwise the attempt details and a continue button are shown.
                if (trainer.feedback == null) {
                    final LinearLayout buttons = ui.newRow();
                    for (final JSONObject action : (List<JSONObject>) JsonUtil.objectList("actions", trainer.state)) {
                        final String id = action.optString("id");
                        String label = action.optString("label");
                        // In a preflop session, the raise label depends on the scenario: "open_raise"
                        // gets the open wording and every other scenario gets the 3-bet wording.
                        if (trainer.preflopSession && id.equalsIgnoreCase("raise")) {
                            String key;
                            if (trainer.scenario.equals("open_raise")) {
                                key = "preflop_training.action.open";
                            }
                            else {
                                key = "preflop_training.action.three_bet";
                            }
                            label = trainer.ui.translate(key);
                            // When the preview has a raise size, it is formatted into the
                            // sized-action label; otherwise the plain open or 3-bet label is kept.
                            if (!trainer.preview.isNull("raiseSize")) {
                                label = trainer.ui.translate("preflop_training.action_sized", label, JsonUtil.formatNumber(trainer.preview.optDouble("raiseSize", 0.0)));
                            }
                        }
                        else if (trainer.preflopSession && id.equalsIgnoreCase("call")) {
                            // In a preflop session, call buttons always show the spot's
                            // callAmount, using 0.0 when that field is missing.
                            label = trainer.ui.translate("preflop_training.action_sized", label, JsonUtil.formatNumber(spot.optDouble("callAmount", 0.0)));
                        }
                        // Each button runs PracticeActionTask mode 0 with its own action id.
                        final PracticeActionTask practiceActionTask = new PracticeActionTask(trainer, id, 0);
                        TextView button;
                        // The preflop raise button is built directly with ui.scale and
                        // Color.WHITE; every other button goes through the trainer's actionButton
                        // helper.
                        if (trainer.preflopSession && id.equalsIgnoreCase("raise")) {
                            button = ui.makeButton(label, ui.scale, Color.WHITE, practiceActionTask);
                        }
                        else {
                            button = trainer.actionButton(label, id, practiceActionTask);
                        }
                        float minHeight;
                        if (trainer.preflopSession) {
                            // Preflop buttons are at least 58 dp tall, and others at least 52 dp.
                            minHeight = 58.0f;
                        }
                        else {
                            minHeight = 52.0f;
                        }
                        button.setMinHeight(ui.dp(minHeight));
                        // The first button is added with 0 and each later one with 8.
                        ui.addWeighted(buttons, button, buttons.getChildCount() == 0 ? 0 : 8);
                    }
                    ui.addWithTopMargin(page, buttons, 14);
                }
                else {
                    // In a preflop session, once the answered count reaches dailyTarget, the continue
                    // button switches to the results label.
                    trainer.addAttemptDetails(page, trainer.feedback, false, trainer.ui.makeLargeButton("\u2192  " + trainer.ui.translate(trainer.preflopSession && trainer.answeredCount >= trainer.dailyTarget ? "preflop_training.view_results" : "training.next_spot"), trainer.ui.positive, trainer.ui.warning, new TrainingActionRunnable(trainer, 7)));
                }
                return;
            }
            case 3: {
                final LinearLayout page = (LinearLayout) o;
                ViewFactory.addRow(page, trainer.ui.makeLabel(trainer.ui.translate("practice_table_guide.intro")));
                final String[] icons = {"table", "me", "analyzer", "info"};
                // The loop runs 1-based because the translation keys are section1 to section4.
                // icons[j - 1] picks the matching icon.
                for (int j = 1; j <= 4; ++j) {
                    final LinearLayout panel = trainer.ui.makePanel();
                    final LinearLayout row = trainer.ui.newRow();
                    // Each section row is a 23 dp square icon next to a column that holds the
                    // section's title and detail.
                    row.addView(new IconView(trainer.activity, icons[j - 1], trainer.ui.positive), new LinearLayout.LayoutParams(trainer.ui.dp(23.0f), trainer.ui.dp(23.0f)));
                    final LinearLayout column = trainer.ui.newColumn();
                    trainer.ui.addHeading(column, trainer.ui.translate("practice_table_guide.section" + j + ".title"), trainer.ui.translate("practice_table_guide.section" + j + ".detail"));
                    trainer.ui.addWeighted(row, column, 12);
                    ViewFactory.addRow(panel, row);
                    trainer.ui.addWithTopMargin(page, panel, 14);
                }
                return;
            }
            case 4: {
                final JSONObject feedback = (JSONObject) o;
                // Setting feedback switches kind 2 from action buttons to the answered view on the
                // next render.
                trainer.feedback = feedback;
                final MainActivity activity = trainer.activity;
                activity.pending = null;
                if (trainer.preflopSession) {
                    // Only preflop sessions keep counters. answeredCount counts answered spots,
                    // and correctCount counts those graded "best" or "close". Kind 5 treats the
                    // difference as mistakes.
                    trainer.answeredCount++;
                    final JSONObject attempt = JsonUtil.getObject("attempt", feedback);
                    trainer.attempts.add(attempt);
                    // The grade is read from an attempt object nested inside the attempt, and the
                    // outer object is the one added to the list.
                    final String grade = JsonUtil.getObject("attempt", attempt).optString("grade");
                    if (grade.equals("best") || grade.equals("close")) {
                        ++trainer.correctCount;
                    }
                }
                // The reload follow-up is ActivityActionRunnable mode 1, the same one given after
                // an analyzer result.
                activity.reload(true, new ActivityActionRunnable(activity, 1));
                return;
            }
            case 5: {
                final LinearLayout page = (LinearLayout) o;
                trainer.ui.addHeading(page, trainer.ui.translate("preflop_training.view_results"), null);
                // Mistakes are derived rather than stored, so 10 answered with 7 correct shows 3
                // mistakes.
                trainer.analyzer.addStatRows(page, "preflop_training.correct", JsonUtil.formatNumber(trainer.correctCount), "preflop_training.mistakes", JsonUtil.formatNumber(trainer.answeredCount - trainer.correctCount));
                // The restart button runs TrainingActionRunnable mode 11.
                trainer.ui.addWithTopMargin(page, trainer.ui.makeChoiceButton(trainer.ui.translate("preflop_training.restart"), true, new TrainingActionRunnable(trainer, 11)), 14);
                return;
            }
            case 6: {
                final JSONObject state = (JSONObject) o;
                trainer.state = state;
                // Clearing feedback makes the new spot render unanswered, with action buttons.
                trainer.feedback = null;
                final MainActivity activity = trainer.activity;
                activity.refresh();
                if (activity.content != null) {
                    // After refresh, ViewAction mode 2 is posted to the content view, so it runs
                    // after the current message; nothing is posted when content is null.
                    activity.content.post(new ViewAction(activity.content, 2));
                }
                return;
            }
            default: {
                final JSONObject state = (JSONObject) o;
                // The counters are zeroed together with the new state and cleared feedback, so the
                // restarted session shows spot 1 of dailyTarget; onBackPressed then leaves the
                // current page.
                trainer.answeredCount = 0;
                trainer.correctCount = 0;
                trainer.state = state;
                trainer.feedback = null;
                trainer.activity.onBackPressed();
                return;
            }
        }
    }
}
