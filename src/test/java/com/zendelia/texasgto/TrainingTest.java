/*
 * Walks the home and training flows end to end through the activity, finding controls by their
 * localized text and reading back the engine state the screens keep. The helpers collect visible
 * views and texts from the decor view, press the last matching text by climbing to a clickable
 * ancestor, answer the onboarding profile and play a table hand to its end. Most tests call
 * onboard first so the home tab shows a plan, then assert on page-stack titles, preference flags
 * and shown strings. The final group feeds canned engine replies straight into consumers, the
 * dispatch runnable and the goal handler to pin the counting, filtering, dispatch and goal rules.
 */
package com.zendelia.texasgto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ActionItem;
import unnamed.GoalStreakHandler;
import unnamed.HistoryConsumer;
import unnamed.JsonUtil;
import unnamed.ModeDispatchRunnable;
import unnamed.PracticeSeatBuilder;
import unnamed.PreflopTrainingConsumer;
import unnamed.TableConfig;
import unnamed.TableViewBinder;
import unnamed.TrainingScreen;

/** Home and training jobs T1-T10, driven from the home tab, and the rules they rest on. */
public class TrainingTest extends AppHarness {

    // ---------------------------------------------------------------- helpers

    /** Every visible view below view, depth first. */
    static void visible(View view, List<View> out) {
        // A hidden or gone view is skipped together with its whole subtree, so children of a
        // hidden group never count as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each parent is added before its children, giving depth-first pre-order; press relies on
        // this order to choose the last match.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visible(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts at the window's decor view so the whole activity screen is searched.
     */
    List<View> shown() {
        List<View> out = new ArrayList<>();
        visible(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Clicks the last visible view whose text is exactly text (action buttons come after the labels). */
    void press(String text) throws Exception {
        // view is overwritten on every match, so the last one in pre-order wins, e.g. an action
        // button placed after a label with the same text.
        View view = null;
        for (View v : shown()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                view = v;
            }
        }
        // On failure the message dumps the screen text, showing what was there instead.
        assertNotNull("no view is " + text + " in:\n" + screenText(), view);
        // Text often sits inside a non-clickable row, so parents are climbed until one is
        // clickable or the parent is no longer a View, i.e. the view root.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // settle() after the click lets the assertions that follow see the resulting screen.
        settle();
    }

    boolean shows(String text) {
        // Exact match against the list of shown texts, not a substring of the whole screen text.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The text shown right before label (a stat box shows its value above its label). */
    String before(String label) {
        List<String> all = texts(activity.getWindow().getDecorView());
        // A missing label gives indexOf -1 and get(-2) throws, failing the test; so does a label
        // at index 0.
        return all.get(all.indexOf(label) - 1);
    }

    /** The text shown right after label (a stat row shows its value below its label). */
    String after(String label) {
        List<String> all = texts(activity.getWindow().getDecorView());
        // A label that is the last text has no successor and makes get throw.
        return all.get(all.indexOf(label) + 1);
    }

    String top() {
        // Title of the top page; with an empty stack peek is null and this throws.
        return activity.pageStack.peek().title;
    }

    PracticeSeatBuilder table() {
        // The cast holds only while a table page is on top, whose callback is a TableViewBinder;
        // on any other page it fails.
        return ((TableViewBinder) activity.pageStack.peek().callback).table;
    }

    void answerProfile(String level, String focus, int target) throws Exception {
        // One answer per question in order: level, six-max table, fewer-mistakes goal, focus and
        // daily target.
        String[] answers = {t("training_profile.level." + level), t("training_profile.table.six_max"),
                t("training_profile.goal.fewer_mistakes"), t("training_plan.focus." + focus), t("training_plan.target", target)};
        // Opens the questionnaire before the first answer is tapped.
        tap(t("training_profile.generate"));
        for (int i = 0; i < answers.length; i++) {
            tap(answers[i]);
            // After the fifth answer (i == 4) the button is Generate instead of Next, which
            // creates the plan.
            tap(t(i == 4 ? "training_profile.generate" : "training_plan.next"));
        }
    }

    /** Answers the profile, then enters the home without starting the plan ("later" on the reminder). */
    void onboard(String focus) throws Exception {
        // A beginner profile with a target of 5, the daily goal later tests count toward.
        answerProfile("beginner", focus, 5);
        tap(t("training_plan.enter_home"));
        // The negative button declines the reminder, yet onboarding still completes, as the assert
        // checks.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.profile.optBoolean("onboarded"));
    }

    /** Plays the running table hand to its end, folding when it can. */
    void finishHand() throws Exception {
        // Capped at 10 presses so a hand that never finishes fails on the assert below instead of
        // looping.
        for (int i = 0; i < 10 && !table().state.optBoolean("finished"); i++) {
            String choice = null;
            for (Object item : JsonUtil.objectList("choices", table().state)) {
                JSONObject c = (JSONObject) item;
                // The first choice is taken, then replaced by any fold, so fold wins when offered
                // and the first listed choice otherwise.
                if (choice == null || c.optString("kind").equals("fold")) {
                    // A call button shows its label followed by the formatted amount, so the text
                    // to press is built the same way.
                    choice = c.optString("kind").equals("call") ? c.optString("label") + " " + activity.formatAmount(c.optDouble("amount"))
                            : c.optString("label");
                }
            }
            press(choice);
        }
        assertTrue(table().state.optBoolean("finished"));
    }

    static JSONObject record(String title, String scenario, String hero, String table, int stack, String grade) throws Exception {
        // The spot carries the three filters the grid and history use: seat, table size and
        // starting stack.
        JSONObject spot = new JSONObject().put("position", hero).put("tableSize", table).put("startingEffectiveStack", stack);
        // practiceID joins scenario, seat, table, stack and hand with dashes, e.g.
        // preflop-open_raise-BTN-sixMax-100-ASKD.
        return new JSONObject().put("title", title).put("grade", grade).put("attempt", new JSONObject()
                .put("practiceID", "preflop-" + scenario + "-" + hero + "-" + table + "-" + stack + "-ASKD").put("spot", spot).put("grade", grade));
    }

    /** A preflopHistory reply: six-max at 100 and 40 BB, nine-max at 100 BB, and the attempts. */
    static JSONObject history() throws Exception {
        // The five seats each configuration offers for both scenarios.
        JSONArray seats = new JSONArray().put("UTG").put("HJ").put("CO").put("BTN").put("SB");
        JSONArray configs = new JSONArray()
                .put(new JSONObject().put("table", "sixMax").put("stack", 100).put("open_raise", seats).put("three_bet", seats))
                .put(new JSONObject().put("table", "sixMax").put("stack", 40).put("open_raise", seats).put("three_bet", seats))
                .put(new JSONObject().put("table", "nineMax").put("stack", 100).put("open_raise", seats).put("three_bet", seats));
        // Seven attempts: four six-max 100 BB open raises (A to D), one at 40 BB (E), one 3-bet
        // from HJ (F) and one nine-max open (G).
        JSONArray attempts = new JSONArray().put(record("A", "open_raise", "BTN", "sixMax", 100, "best"))
                .put(record("B", "open_raise", "BTN", "sixMax", 100, "close"))
                .put(record("C", "open_raise", "BTN", "sixMax", 100, "mistake"))
                .put(record("D", "open_raise", "CO", "sixMax", 100, "majorMistake"))
                .put(record("E", "open_raise", "BTN", "sixMax", 40, "best"))
                .put(record("F", "three_bet", "HJ", "sixMax", 100, "best"))
                .put(record("G", "open_raise", "UTG", "nineMax", 100, "close"));
        // A spot that only gives its stack left still counts when it is within half a big blind.
        attempts.getJSONObject(3).getJSONObject("attempt").getJSONObject("spot").remove("startingEffectiveStack");
        // 99.6 is 0.4 BB short of 100, so D still falls in the 100 BB group.
        attempts.getJSONObject(3).getJSONObject("attempt").getJSONObject("spot").put("effectiveStack", 99.6);
        return new JSONObject().put("attempts", attempts).put("configurations", configs);
    }

    // ---------------------------------------------------------------- one test a job

    @Test
    public void t1OnboardingCreatesPlanAndCompletesWithReminder() throws Exception {
        // The notification permission is granted up front, so accepting the reminder can turn it
        // on at once.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        answerProfile("intermediate", "open_raise", 20);
        // The new plan shows on the home tab with the answers.
        assertTrue(shows(t("training_profile.level.intermediate")));
        assertTrue(shows(t("training_plan.today.preflop")));
        // Generating the plan alone does not mark onboarding done; starting day one does.
        assertFalse(activity.profile.optBoolean("onboarded"));
        tap(t("training_plan.start_day_one"));
        // The positive button accepts the reminder, which also records that the prompt was
        // answered.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.prefs.getBoolean("reminder", false));
        assertTrue(activity.prefs.getBoolean("reminderPrompt", false));
        assertTrue(activity.profile.optBoolean("onboarded"));
        // Day one starts the plan: an open-raise focus previews the button's range.
        assertEquals(t("preflop_training.range_preview"), top());
        assertTrue(shows(t("preflop_training.scenario.open_raise") + " \u00b7 BTN"));
        // A session from the plan runs to what is left of the daily target.
        press("\u25b6  " + t("preflop_training.start"));
        // Nothing is done yet today, so what is left is the whole target of 20 and the session
        // reads 1 of 20.
        assertTrue(shows("\u25ce  " + t("preflop_training.progress", 1, 20)));
    }

    @Test
    public void t1RefusedReminderPermissionStillCompletesOnboarding() throws Exception {
        answerProfile("beginner", "automatic", 5);
        tap(t("training_plan.start_day_one"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Without a granted permission the activity asks for one; the test answers that same
        // request, with its code, as denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertTrue(activity.profile.optBoolean("onboarded"));
        // The denial leaves the reminder preference off while onboarding still completes.
        assertFalse(activity.prefs.getBoolean("reminder", false));
    }

    @Test
    public void t2PlanExamplesWeekPlannerAndStart() throws Exception {
        answerProfile("beginner", "postflop", 5);
        tap(t("training_plan.try_examples"));
        // The first example spot is answered by folding, which shows the UTG reasoning.
        press(t("action.fold"));
        assertTrue(shows(t("training_plan.example_utg_reason")));
        press(t("training_plan.next"));
        // The second example is step 2 of 2.
        assertTrue(shows(t("training_plan.example_step", 2, 2)));
        press(t("training_plan.example_open"));
        assertTrue(shows(t("training_plan.example_btn_reason")));
        press(t("common.close"));
        // Closing the examples leaves no page on the stack.
        assertNull(activity.pageStack.peek());
        tap(t("training_plan.enter_home"));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        tap(t("training_profile.plan_title"));
        // In the week planner day 1 is a learn day, day 7 a review day and day 4 a practice day.
        assertTrue(shows(t("training_plan.day", 1) + " \u00b7 " + t("training_plan.week.learn")));
        tap(t("training_plan.day", 7));
        assertTrue(shows(t("training_plan.day", 7) + " \u00b7 " + t("training_plan.week.review")));
        tap(t("training_plan.day", 4));
        assertTrue(shows(t("training_plan.day", 4) + " \u00b7 " + t("training_plan.week.practice")));
        // Starting from the planner dispatches on the plan's focus.
        press(t("training_plan.start"));
        // A postflop focus is spot training with that focus.
        assertEquals(t("preflop_training.mixed_title"), top());
        assertEquals("postflop", activity.training.focus);
    }

    @Test
    public void t3SpotTrainingAnswerFeedbackAndNextSpot() throws Exception {
        onboard("automatic");
        tap(t("training_plan.today.spot"));
        TrainingScreen training = activity.training;
        // The spot id is kept to prove that the next spot is a different one.
        String id = training.state.optString("id");
        String label = training.state.getJSONArray("actions").getJSONObject(0).optString("label");
        assertTrue(shows(training.state.optString("prompt")));
        // The free spot quota starts at 20 of 20 and drops by one per answered spot.
        assertTrue(shows(t("membership.quota_remaining", 20, 20)));
        press(label);
        assertTrue(shows(t("membership.quota_remaining", 19, 20)));
        // feedback holds the graded attempt with the selected action, its grade and the
        // recommended action.
        JSONObject attempt = training.feedback.getJSONObject("attempt");
        assertEquals(label, attempt.optString("selected"));
        assertTrue(shows(t("training.your_action")));
        assertTrue(shows("\u25c9  " + attempt.optString("grade")));
        assertTrue(shows(attempt.optString("recommended")));
        press("\u2192  " + t("training.next_spot"));
        // Moving on clears feedback and loads a new state.
        assertNull(training.feedback);
        assertFalse(id.equals(training.state.optString("id")));
        assertEquals(t("preflop_training.mixed_title"), top());
    }

    @Test
    public void t4PreflopSessionResultsRestartAndThreeBetLock() throws Exception {
        onboard("automatic");
        tap(t("preflop_training.title"));
        assertEquals(t("preflop_training.title"), top());
        tap("BTN");
        assertEquals(t("preflop_training.range_preview"), top());
        assertTrue(shows("\u25c7  " + t("preflop_training.range_summary", "43.3%", "574")));
        press("\u25b6  " + t("preflop_training.start"));
        TrainingScreen training = activity.training;
        assertEquals(t("preflop_training.scenario.open_raise") + " \u00b7 BTN", top());
        // correct counts best and close grades, the rule the results page must match.
        int correct = 0;
        for (int i = 0; i < 10; i++) {
            assertTrue(shows("\u25ce  " + t("preflop_training.progress", i + 1, 10)));
            press(t("action.fold"));
            // Preflop feedback nests the graded attempt one level deeper (attempt.attempt) than
            // spot feedback.
            String grade = training.feedback.getJSONObject("attempt").getJSONObject("attempt").optString("grade");
            correct += grade.equals("best") || grade.equals("close") ? 1 : 0;
            // On the tenth answer (i == 9) the next button becomes view results.
            press("\u2192  " + t(i == 9 ? "preflop_training.view_results" : "training.next_spot"));
        }
        assertEquals(t("preflop_training.view_results"), top());
        // Each result value is shown below its label: correct, and 10 minus correct as mistakes.
        assertEquals(Integer.toString(correct), after(t("preflop_training.correct")));
        assertEquals(Integer.toString(10 - correct), after(t("preflop_training.mistakes")));
        press(t("preflop_training.restart"));
        // Restart resets answeredCount to 0 on the same TrainingScreen instance.
        assertEquals(0, training.answeredCount);
        assertTrue(shows("\u25ce  " + t("preflop_training.progress", 1, 10)));
        // Back on the grid the button's card counts the ten answers.
        activity.onBackPressed();
        settle();
        assertEquals(t("preflop_training.title"), top());
        // The ten answers of the finished session are counted on the button's card.
        assertTrue(shows(t("preflop_training.hands", 10)));
        // A non-member trains 3-bets from the hijack only; other seats open the plans.
        tap(t("preflop_training.scenario.three_bet"));
        assertTrue(shows(t("preflop_training.three_bet_member_detail")));
        // A membership that has lapsed redraws the grid once the engine's profile arrives.
        JsonUtil.put(activity.profile, "member", true);
        // The redraw happens at once on the local member flag and drops the 3-bet lock detail;
        // settle() then lets the engine profile, still a non-member, bring it back.
        activity.onMembershipChanged();
        assertFalse(shows(t("preflop_training.three_bet_member_detail")));
        settle();
        assertTrue(shows(t("preflop_training.three_bet_member_detail")));
        // CO is a locked 3-bet seat, so tapping it opens the member tab instead of a session.
        tap("CO");
        assertEquals(t("tab.member"), top());
        activity.onBackPressed();
        settle();
        // The hijack's 3-bet session shows the call amount once on its call button.
        tap("HJ");
        press("\u25b6  " + t("preflop_training.start"));
        // The call button shows its amount, 2.5, once.
        assertTrue(shows(t("preflop_training.action_sized", t("action.call"), "2.5")));
    }

    @Test
    public void t5PreflopHistoryAndReplay() throws Exception {
        onboard("automatic");
        tap(t("preflop_training.title"));
        tap("BTN");
        press("\u25b6  " + t("preflop_training.start"));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // add(0, ...) prepends, so titles ends newest first and titles.get(1) is the first
            // spot played.
            titles.add(0, activity.training.state.optString("title"));
            press(t("action.fold"));
            press("\u2192  " + t("training.next_spot"));
        }
        // The session's history button opens the history of its own scenario.
        tap(t("preflop_training.history"));
        assertEquals(t("preflop_training.history"), top());
        List<String> all = texts(activity.getWindow().getDecorView());
        // Both played spots appear among the history entries.
        assertTrue(all.containsAll(titles));
        // Tapping an entry replays that spot in mixed training under the same title.
        tap(titles.get(1));
        assertEquals(t("preflop_training.mixed_title"), top());
        assertEquals(titles.get(1), activity.training.state.optString("title"));
    }

    @Test
    public void t6PracticeTableHandPeekStatsAndQuota() throws Exception {
        onboard("automatic");
        tap(t("practice_table.title"));
        assertTrue(shows(t("practice_table.ev_preview")));
        tap(t("practice_table.style.loose_calling.title"));
        assertTrue(shows(t("practice_table.style.loose_calling.detail")));
        press("\u25b6  " + t("practice_table.start"));
        // The hero has the button in the first hand and acts first: a fold ends it without a showdown.
        assertEquals(1, table().state.optInt("hand"));
        press("Fold");
        assertTrue(table().state.optBoolean("finished"));
        // No villain cards are in the state without a showdown or peek.
        assertFalse(table().state.has("villain"));
        // The hands stat is shown below its label and counts the folded hand.
        assertEquals("1", after(t("practice_table.stat_hands")));
        // Non-members see no EV: lock icons stand in the EV columns and there is no EV loss row.
        assertFalse(table().state.optBoolean("canSeeEV"));
        assertFalse(shows(t("training.ev_loss")));
        boolean locked = false;
        for (View v : shown()) {
            // A lock is recognised by a content description equal to the full decision report
            // feature title.
            locked |= t("membership.feature.fullDecisionReport.title").equals(String.valueOf(v.getContentDescription()));
        }
        assertTrue(locked);
        // Every visible Switch is clicked; the checks below expect this to turn on the tablePeek
        // preference.
        for (View v : shown()) {
            if (v instanceof Switch) {
                v.performClick();
            }
        }
        settle();
        assertTrue(activity.prefs.getBoolean("tablePeek", false));
        // With peek on, villain cards appear in the state before any showdown.
        assertTrue(table().state.has("villain"));
        press(t("practice_table.next_hand"));
        // Next hand advances the counter to 2, and peek stays on for it.
        assertEquals(2, table().state.optInt("hand"));
        assertTrue(table().state.has("villain"));
        finishHand();
        press(t("practice_table.end_session"));
        // Ending the session clears the state and returns to the style chooser, which keeps the
        // chosen style.
        assertNull(table().state);
        assertTrue(shows(t("practice_table.style.loose_calling.detail")));
        // The third hand uses the last free one; then the start button offers the plans.
        press("\u25b6  " + t("practice_table.start"));
        finishHand();
        press(t("practice_table.end_session"));
        // Hands 1 and 2 in the first session and hand 3 in the second use all 3 free hands.
        assertTrue(shows(t("membership.quota_remaining", 0, 3)));
        press("\u25b6  " + t("membership.feature.compare_plans"));
        assertEquals(t("tab.member"), top());
    }

    @Test
    public void t7MasterTrainingGuideHandAndReview() throws Exception {
        onboard("automatic");
        tap(t("master_training.title"));
        // The guide opens the first time, four pages.
        assertEquals(t("master_training_guide.title"), top());
        // Pages 1 to 3 are advanced with Next; on page 1 Back is tried once to show it returns to
        // page 1.
        for (int page = 1; page <= 3; page++) {
            assertTrue(shows(t("master_training_guide.page" + page + ".title")));
            press("\u203a  " + t("training_plan.next"));
            if (page == 1) {
                press(t("training_plan.back"));
                assertTrue(shows(t("master_training_guide.page1.title")));
                press("\u203a  " + t("training_plan.next"));
            }
        }
        assertTrue(shows(t("master_training_guide.page4.title")));
        // Done on page 4 closes the guide onto the master page.
        press(t("common.done"));
        assertEquals(t("master_training.title"), top());
        press("\u25b6  " + t("master_training.start"));
        finishHand();
        // The review is read from the state before opening it, so its total EV loss can be matched
        // on the review page.
        JSONObject review = table().state.getJSONObject("review");
        tap(t("master_training.review"));
        assertEquals(t("master_training.review"), top());
        assertTrue(shows(activity.formatAmount(review.optDouble("totalEVLoss"))));
        // Opened again, the master page comes without the guide.
        activity.selectTab(0);
        tap(t("master_training.title"));
        assertEquals(t("master_training.title"), top());
    }

    @Test
    public void t8LessonsReadAndPractice() throws Exception {
        onboard("automatic");
        tap(t("lessons.title"));
        // None of the 3 lessons is read yet.
        assertTrue(shows(t("lessons.progress", 0, 3)));
        tap("Pot odds");
        assertEquals(t("lessons.title"), top());
        // Marking the lesson read flips its button to mark unread.
        press("\u25cb  " + t("lessons.mark_read"));
        assertTrue(shows("\u2713  " + t("lessons.mark_unread")));
        activity.onBackPressed();
        settle();
        // Back on the list, progress counts the one read lesson.
        assertTrue(shows(t("lessons.progress", 1, 3)));
        tap("Pot odds");
        // The lesson after Pot odds is Playing a whole hand, whose practice link opens the table.
        tap(t("lessons.next_lesson"));
        assertTrue(shows("Playing a whole hand"));
        press(t("lessons.practice.table"));
        assertEquals(t("practice_table.title"), top());
    }

    @Test
    public void t9DailyGoalAndStreak() throws Exception {
        onboard("automatic");
        // The target of 5 comes from the onboard profile.
        assertTrue(shows(t("training.plan_progress", 0, 5)));
        tap(t("training_plan.today.spot"));
        for (int i = 0; i < 5; i++) {
            // The first action is pressed each time, whatever its grade.
            press(activity.training.state.getJSONArray("actions").getJSONObject(0).optString("label"));
            press("\u2192  " + t("training.next_spot"));
        }
        activity.onBackPressed();
        settle();
        assertTrue(shows(t("training.plan_progress", 5, 5)));
        assertEquals("1", after(t("training.streak_current")));
        // Meeting the goal stores today's ISO date in lastCompletedGoal.
        assertEquals(LocalDate.now().toString(), activity.prefs.getString("lastCompletedGoal", ""));
    }

    @Test
    public void t10ClassicHandsStudyGameAndLimit() throws Exception {
        onboard("automatic");
        tap(t("classic_hands.title"));
        // Two free classic hands are offered.
        assertTrue(shows(t("classic_hands.remaining", 2)));
        press(t("classic_hands.start"));
        // The first hand is one key decision to study.
        assertTrue(shows(t("classic_hands.key_decision")));
        // The action line opens as its own page.
        tap(t("analyzer.action_line"));
        assertEquals(t("analyzer.action_line"), top());
        activity.onBackPressed();
        settle();
        press(t("action.call"));
        assertTrue(shows(t("classic_hands.compare_actions")));
        // Finishing the first hand leaves 1 free hand.
        assertTrue(shows(t("classic_hands.remaining", 1)));
        tap(t("classic_hands.original"));
        assertEquals(t("classic_hands.original"), top());
        assertTrue(shows(t("classic_hands.alternate_river")));
        activity.onBackPressed();
        settle();
        press(t("classic_hands.next"));
        // The second is played decision by decision: a fold ends it.
        press(t("action.fold"));
        assertTrue(shows(t("classic_hands.values")));
        press(t("classic_hands.continue"));
        // Either end text is accepted after the fold and continue.
        assertTrue(shows(t("classic_hands.finished")) || shows(t("classic_hands.recorded_end")));
        // The article shows only on the original hand's page, not on the result.
        assertFalse(shows(t("classic_hands.article")));
        tap(t("classic_hands.original"));
        assertTrue(shows(t("classic_hands.article")));
        tap(t("classic_hands.your_decisions"));
        // Decision 1 is labelled with the analyzer's street label for Preflop.
        assertTrue(shows(t("classic_hands.decision", 1, activity.analyzer.streetLabel("Preflop"))));
        tap(t("classic_hands.ev_scope_title"));
        assertTrue(shows(t("classic_hands.ev_scope")));
        // Two backs are queued before a single settle to return to the classic hands page.
        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        // No free hand is left: the banner offers the plans.
        assertTrue(shows(t("classic_hands.limit_reached")));
        press(t("membership.feature.compare_plans"));
        assertEquals(t("tab.member"), top());
    }

    // ---------------------------------------------------------------- the rules the jobs rest on

    @Test
    public void gridCountsSpotsByScenarioTableAndGrade() throws Exception {
        // The canned history goes straight to the grid consumer, with 0 as its last argument,
        // without an engine request.
        new PreflopTrainingConsumer(activity.training, 0).accept(history());
        settle();
        // Open raises at 6-max 100 BB: A, B, C on the button and D (99.6 BB left) in the cutoff;
        // best and close are correct.
        assertEquals("4", before(t("preflop_training.total")));
        assertEquals("2", before(t("preflop_training.correct")));
        assertEquals("2", before(t("preflop_training.mistakes")));
        // The button's card counts three hands: A, B and C.
        assertTrue(shows(t("preflop_training.hands", 3)));
        // The button card shows 2 correct (A best, B close) and 1 mistake (C).
        assertTrue(shows("\u2713  2"));
        assertTrue(shows("\u00d7  1"));
        // 2 correct of 3 gives the button's rate.
        assertTrue(shows(JsonUtil.formatPercent(2 / 3.0)));
        // At 40 BB only E remains.
        press("40 BB");
        assertEquals("1", before(t("preflop_training.total")));
        // The 40 BB stack stays selected, and no 3-bet attempt exists there.
        press(t("preflop_training.scenario.three_bet"));
        assertEquals("0", before(t("preflop_training.total")));
        // 3-bet at 100 BB holds only F, graded best.
        press("100 BB");
        assertEquals("1", before(t("preflop_training.correct")));
        press(t("preflop_training.scenario.open_raise"));
        // Nine-max open at 100 BB holds only G, whose close grade counts as correct.
        press(t("table_size.nine_max"));
        assertEquals("1", before(t("preflop_training.correct")));
        // The context line names the chosen table size and its 100 BB stack.
        assertTrue(shows("\u24d8  " + t("preflop_training.context", t("table_size.nine_max"), 100)));
    }

    @Test
    public void historyShowsTheScenarioAndTableOnly() throws Exception {
        // With TableConfig.DEFAULT and 0 only A to D show, so this pairing matches six-max 100 BB
        // open raises.
        new HistoryConsumer(activity.panels, TableConfig.DEFAULT, 0).accept(history());
        settle();
        for (String title : new String[]{"A", "B", "C", "D"}) {
            assertTrue(title, shows(title));
        }
        // shows matches whole texts, so one-letter titles are not found inside longer strings.
        assertFalse(shows("E") || shows("F") || shows("G"));
        press(t("preflop_training.scenario.three_bet"));
        assertTrue(shows("F"));
        assertFalse(shows("A"));
        // With 1 the history opens on 3-bets, where nothing exists at 40 BB, so the empty message
        // shows until open raise is picked.
        new HistoryConsumer(activity.panels, new TableConfig("sixMax", 40), 1).accept(history());
        settle();
        assertTrue(shows(t("preflop_training.history_empty")));
        press(t("preflop_training.scenario.open_raise"));
        assertTrue(shows("E"));
    }

    void dispatch(JSONObject plan) throws Exception {
        // Each dispatch first selects the home tab, then runs the plan's mode handler directly.
        activity.selectTab(0);
        new ModeDispatchRunnable(activity.training, plan, 0).run();
        settle();
    }

    @Test
    public void planModeDispatch() throws Exception {
        dispatch(JsonUtil.jsonOf("mode", "table", "focus", "whole_hand"));
        assertEquals(t("practice_table.title"), top());
        dispatch(JsonUtil.jsonOf("mode", "master", "focus", "whole_hand"));
        // The master page may sit under its guide, so the whole stack is searched for its title.
        List<String> titles = new ArrayList<>();
        for (ActionItem item : activity.pageStack) {
            titles.add(item.title);
        }
        assertTrue(titles.contains(t("master_training.title")));
        dispatch(JsonUtil.jsonOf("mode", "preflop", "focus", "three_bet"));
        // A 3-bet focus goes to HJ and an open-raise focus to BTN.
        assertTrue(shows(t("preflop_training.scenario.three_bet") + " \u00b7 HJ"));
        dispatch(JsonUtil.jsonOf("mode", "preflop", "focus", "open_raise"));
        assertTrue(shows(t("preflop_training.scenario.open_raise") + " \u00b7 BTN"));
        dispatch(JsonUtil.jsonOf("mode", "review", "focus", "postflop"));
        // Review mode switches to tab 2 instead of pushing a page.
        assertEquals(2, activity.selectedTab);
        dispatch(JsonUtil.jsonOf("mode", "spot", "focus", "postflop"));
        assertEquals(t("preflop_training.mixed_title"), top());
        assertEquals("postflop", activity.training.focus);
        dispatch(JsonUtil.jsonOf("mode", "other"));
        // An unknown mode falls back to spot training with automatic focus.
        assertEquals("automatic", activity.training.focus);
        // The plan's lesson shortcut opens that lesson.
        activity.selectTab(0);
        // A lesson key opens that lesson, shown by its title Pot odds.
        new ModeDispatchRunnable(activity.training, JsonUtil.jsonOf("lesson", "pot-odds"), 1).run();
        settle();
        assertEquals(t("lessons.title"), top());
        assertTrue(shows("Pot odds"));
        // A plan beyond the free scope asks first; cancel starts nothing.
        activity.selectTab(0);
        // The whole profile is replaced by one whose recommendation is a table plan marked with
        // scope.
        activity.profile = JsonUtil.jsonOf("recommendation", JsonUtil.jsonOf("mode", "table", "scope", true));
        activity.training.startTrainingPlan();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Cancelling the prompt pushes no page.
        assertNull(activity.pageStack.peek());
        activity.training.startTrainingPlan();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming runs the table plan.
        assertEquals(t("practice_table.title"), top());
    }

    @Test
    public void goalDateIsKeptWhenTheGoalIsMet() throws Exception {
        JSONArray calendar = new JSONArray();
        for (int day = 1; day <= 14; day++) {
            // Fourteen calendar days, of which days 12 to 14 are completed.
            calendar.put(new JSONObject().put("day", day).put("completed", day > 11));
        }
        // The goal is met: completed equals the target of 5 and streakCompleted is true.
        JSONObject met = new JSONObject().put("onboarded", true).put("target", 5).put("completed", 5).put("streakCompleted", true)
                .put("streak", 3).put("longestStreak", 4).put("calendar", calendar);
        int[] ran = new int[1];
        // An old date is seeded so that the update to today can be seen.
        activity.prefs.edit().putString("lastCompletedGoal", "2000-01-01").apply();
        new GoalStreakHandler(activity, true, () -> ran[0]++).accept(met);
        assertEquals(LocalDate.now().toString(), activity.prefs.getString("lastCompletedGoal", ""));
        assertTrue(shows(t("training.plan_progress", 5, 5)));
        assertEquals("3", after(t("training.streak_current")));
        assertEquals("4", after(t("training.streak_longest")));
        // The calendar's day numbers render up to 14.
        assertTrue(shows("14"));
        // A goal still open leaves the date; an error reply leaves the profile and runs nothing.
        activity.prefs.edit().putString("lastCompletedGoal", "2000-01-01").apply();
        // A copy made through toString keeps met unchanged; this reply has 4 of 5 and an open
        // streak.
        new GoalStreakHandler(activity, true, () -> ran[0]++).accept(new JSONObject(met.toString()).put("streakCompleted", false).put("completed", 4));
        assertEquals("2000-01-01", activity.prefs.getString("lastCompletedGoal", ""));
        new GoalStreakHandler(activity, true, () -> ran[0]++).accept(JsonUtil.jsonOf("error", "x"));
        // The profile still holds the previous reply's 4, so the error reply did not replace it.
        assertEquals(4, activity.profile.optInt("completed"));
        // The two good replies each ran the callback; the error reply ran none.
        assertEquals(2, ran[0]);
        assertTrue(shows(t("training.plan_progress", 4, 5)));
    }
}
