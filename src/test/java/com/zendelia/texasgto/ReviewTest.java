/*
 * Drives the review tab both end to end and by building single segments from hand-written engine
 * replies. The end-to-end tests first make data with helpers that train until a mistake, run an
 * analysis or finish onboarding. They then read the tab by matching screen text. The render
 * helpers instead write the tab index and reply into activity.panels and build the tab into a
 * fresh column, so no engine load takes part. heatRow walks the built views to find one heat-map
 * row. The last tests open each page's help and the table guides from their headers.
 */
package com.zendelia.texasgto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** R1-R3: the review tab (queue, history, report) fed by training and analysis in the app; H1 help pages. */
public class ReviewTest extends AppHarness {

    /**
     * Trains spots from the analyze tab's training tile, answering each with its last action, until
     * one is graded a mistake; returns to the analyze tab and gives that spot's title.
     */
    String trainUntilMistake() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.training_strip_action"));
        for (int i = 0; i < 15; i++) {
            String[] lines = screenText().split("\n");
            String title = lines[1];
            tap(lines[lines.length - 1]);
            for (String line : screenText().split("\n")) {
                // A grade line is known by its ending, in either capitalisation. Back is tapped
                // before returning, so callers start on the analyze tab.
                if (line.endsWith("Mistake") || line.endsWith("mistake")) {
                    tap(t("common.back"));
                    return title;
                }
            }
            // Reached only when this answer was not graded a mistake.
            tap(t("training.next_spot"));
        }
        throw new AssertionError("no mistake in 15 spots");
    }

    /** Runs the master analysis of the first analyzer example. */
    void analyzeExample() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        tap(t("analyzer.examples.cutoff_open"));
        tap(t("analyzer.examples.edit"));
        tap(t("analyzer.analyze_hand"));
    }

    /** Answers the onboarding questions with their first choices and declines the reminder. */
    void onboard() throws Exception {
        // Opens the questionnaire: five questions follow, the first four closed with next and the
        // fifth with generate.
        tap(t("training_profile.generate"));
        for (int i = 0; i < 5; i++) {
            for (String line : screenText().split("\n")) {
                // The first line starting with this marker character is taken as the question's
                // first choice; break keeps later choices untapped.
                if (line.startsWith("\u25cb")) {
                    tap(line);
                    break;
                }
            }
            tap(t(i < 4 ? "training_plan.next" : "training_profile.generate"));
        }
        tap(t("training_plan.enter_home"));
        // Leaving the plan raises the reminder dialog, and its negative button declines it; settle
        // lets the screen update before the caller's next tap.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    /** The review tab's report segment built from a report the engine could send. */
    LinearLayout render(JSONObject report) {
        return render(2, report);
    }

    /** The review tab's segment tab (0 queue, 1 history, 2 report) built from a reply the engine could send. */
    LinearLayout render(int tab, JSONObject reply) {
        // With tab and stats written directly, buildReviewTab renders from this reply with no
        // engine request, and the fresh column keeps the result off the shown screen.
        activity.panels.tab = tab;
        activity.panels.stats = reply;
        LinearLayout page = activity.ui.newColumn();
        activity.panels.buildReviewTab(page);
        return page;
    }

    /** The heat-map row whose first badge reads position. */
    static ViewGroup heatRow(ViewGroup view, String position) {
        // Depth-first search. A match is a ViewGroup with exactly five children whose first is a
        // TextView reading position; in the heat-map test the other four are the Preflop, Flop,
        // Turn and River cells, in that order. Non-matching groups are searched inside before the
        // next sibling, and null means no row.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewGroup) {
                ViewGroup child = (ViewGroup) view.getChildAt(i);
                if (child.getChildCount() == 5 && child.getChildAt(0) instanceof TextView
                        && position.equals(((TextView) child.getChildAt(0)).getText().toString())) {
                    return child;
                }
                ViewGroup found = heatRow(child, position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reviewQueueListsMistakesAndReplaysTheSpot() throws Exception {
        tap(t("tab.review"));
        // Before any training the queue shows its empty state.
        assertTrue(screenText().contains(t("training.mistakes_empty")));
        String title = trainUntilMistake();
        // Chosen again, the tab loads afresh and shows the new mistake.
        tap(t("tab.review"));
        assertTrue(screenText().contains(t("training.mistakes_title")));
        tap(title);
        assertEquals(title, screenText().split("\n")[1]);
    }

    @Test
    public void historyReopensAnAnalysisAndClears() throws Exception {
        analyzeExample();
        // Another spot in the analyzer, not analyzed, so the reopened result is the stored one.
        tap(t("analyzer.examples.flop_flush_draw"));
        tap(t("analyzer.examples.edit"));
        assertFalse(screenText().contains(t("analyzer.recommendation")));
        tap(t("tab.review"));
        tap(t("review.analysis_history"));
        // The stored analysis is listed by its hero cards and street, here the analyzed example's
        // hand.
        tap("A\u2660\uFE0E 10\u2660\uFE0E \u00b7 " + t("street.preflop"));
        // Reopening switches selectedTab to 1 and shows the stored recommendation, though the
        // analyzer last held an unanalyzed spot.
        assertEquals(1, activity.selectedTab);
        assertTrue(screenText().contains(t("analyzer.recommendation")));
        assertTrue(screenText().contains("CO \u2303\u2304"));
        tap(t("tab.review"));
        tap(t("history.clear"));
        // Clearing asks for confirmation, and only the positive button empties the history.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screenText().contains(t("history.empty_title")));
    }

    @Test
    public void tableHandHistoryOpensItsReplay() throws Exception {
        // The practice table is reachable only after onboarding; one fold is enough to store a
        // hand.
        onboard();
        tap(t("practice_table.title"));
        tap(t("practice_table.start"));
        tap(t("action.fold"));
        tap(t("common.back"));
        tap(t("tab.review"));
        tap(t("review.analysis_history"));
        // The history link carries the hand count, 1 here, and rows[1] is the first listed hand.
        tap(t("practice_table.history_link", 1));
        String[] rows = screenText().split("\n");
        tap(rows[1]);
        String replay = screenText();
        assertTrue(replay.contains(t("practice_table.replay_villain")));
        assertTrue(replay.contains(t("practice_table.replay_decisions")));
        // Without membership the EV lines give way to the full decision report, which leads to the plans.
        tap(t("membership.feature.fullDecisionReport.title"));
        assertEquals(t("tab.member"), activity.pageStack.peek().title);
    }

    @Test
    public void reportShowsResultsAndSwitchesCohort() throws Exception {
        trainUntilMistake();
        tap(t("tab.review"));
        tap(t("training.tab_report"));
        String report = screenText();
        for (String key : new String[]{"training.attempts", "training.strong_rate", "training.average_loss", "training.streak",
                "training.recent_form", "training.weakness_map", "training.by_street", "training.by_position", "training.by_situation"}) {
            assertTrue(key, report.contains(t(key)));
        }
        List<String> lines = java.util.Arrays.asList(report.split("\n"));
        // After one session there is no previous rate, so the line after the recent form label is
        // a dash.
        assertEquals("\u2013", lines.get(lines.indexOf(t("training.recent_form")) + 1));
        tap(t("decision_evidence.report_version"));
        // The version button opens a list of cohorts; picking the last one must name it in the
        // scope line after a middle dot.
        CharSequence[] cohorts = shadowOf(dialog()).getItems();
        shadowOf(dialog()).clickOnItem(cohorts.length - 1);
        settle();
        assertTrue(screenText().contains(t("decision_evidence.report_scope") + " \u00b7 " + cohorts[cohorts.length - 1]));
    }

    @Test
    public void segmentsShowEmptyStatesAndLoadOnceEach() throws Exception {
        tap(t("tab.review"));
        String[][] segments = {{"training.review_due_title", "training.mistakes_empty"},
                {"review.analysis_history", "history.empty_title"}, {"training.tab_report", "training.report_empty"}};
        // Segments are visited from report back to queue, so each tap switches away from the
        // segment shown.
        for (int i = segments.length - 1; i >= 0; i--) {
            tap(t(segments[i][0]));
            assertTrue(screenText().contains(t(segments[i][1])));
            // Each segment shows its empty state with no loading text left over.
            assertFalse(screenText().contains(t("strategy.loading")));
            JSONObject loaded = activity.panels.stats;
            // Tapping the shown segment again and refreshing must not reload: the same stats
            // object stays.
            tap(t(segments[i][0]));
            activity.refresh();
            settle();
            assertSame(loaded, activity.panels.stats);
        }
        tap(t("tab.home"));
        JSONObject loaded = activity.panels.stats;
        // Leaving the tab and coming back loads afresh, giving a new object.
        tap(t("tab.review"));
        assertNotSame(loaded, activity.panels.stats);
    }

    /** The recent form: a dash without a previous rate, else the signed change. */
    @Test
    public void trendNeedsAPreviousRate() throws Exception {
        // Recent stays 0.7 while previous varies: 0.7 - 0.5 gives +20%, 0.7 - 0.9 gives -20%,
        // equal rates give 0%, and a null previous gives the dash.
        String[][] cases = {{"null", "\u2013"}, {"0.5", "+20%"}, {"0.9", "-20%"}, {"0.7", "0%"}};
        for (String[] c : cases) {
            List<String> shown = texts(render(new JSONObject("{count: 25, recent: 0.7, previous: " + c[0] + "}")));
            assertEquals(c[1], shown.get(shown.indexOf(t("training.recent_form")) + 1));
        }
        // A count of 0 shows the empty report instead of figures.
        assertTrue(texts(render(new JSONObject("{count: 0}"))).contains(t("training.report_empty")));
    }

    /** Mistakes of earlier days are headed as due for review, today's as recent mistakes. */
    @Test
    public void queueHeadingFollowsDue() throws Exception {
        // Both replies share this one-mistake attempt list, so only isDue picks between the due
        // heading and the mistakes heading, each with count 1.
        String attempts = ", attempts: [{title: 'Open raise', grade: 'Mistake', attempt: {practiceID: 'spot-1'}}]}";
        assertTrue(texts(render(0, new JSONObject("{isDue: true" + attempts))).contains(t("training.review_due_count", 1)));
        assertTrue(texts(render(0, new JSONObject("{isDue: false" + attempts))).contains(t("training.mistakes_count", 1)));
    }

    /** Heat-map cells: fill alpha from 0.1 to 0.82 with severity, white text above 0.62, a dash where no entry. */
    @Test
    public void heatMapShadesCellsBySeverity() throws Exception {
        JSONObject report = new JSONObject("{count: 3, weakness: ["
                + "{position: 'BTN', street: 'Preflop', severity: 0, rate: 1},"
                + "{position: 'BTN', street: 'Flop', severity: 0.5, rate: 0.5},"
                + "{position: 'BB', street: 'River', severity: 1, rate: 0}]}");
        LinearLayout page = render(report);
        List<String> shown = texts(page);
        // Only positions with an entry get a row: BTN and BB.
        assertFalse(shown.contains(activity.analyzer.positionLabel("CO")));
        ViewGroup row = heatRow(page, activity.analyzer.positionLabel("BTN"));
        // Alpha is 255 times the fill: severity 0 gives 0.1, or 25.5, shown 26; severity 0.5 gives
        // 0.1 + 0.5 * 0.72 = 0.46, or 117. Both stay below 0.62, so neither text is white.
        int[] alphas = {26, 117};
        for (int i = 0; i < 2; i++) {
            TextView cell = (TextView) row.getChildAt(i + 1);
            assertEquals(alphas[i], Color.alpha(((GradientDrawable) cell.getBackground()).getColor().getDefaultColor()));
            assertTrue(cell.getCurrentTextColor() != Color.WHITE);
        }
        // Child 3 is BTN's Turn cell, which has no entry, so it shows a dash on the surface
        // colour.
        TextView empty = (TextView) row.getChildAt(3);
        assertEquals("\u2013", empty.getText().toString());
        assertEquals(activity.ui.surface, ((GradientDrawable) empty.getBackground()).getColor().getDefaultColor());
        ViewGroup bb = heatRow(page, activity.analyzer.positionLabel("BB"));
        TextView worst = (TextView) bb.getChildAt(4);
        // BB's River at severity 1 gives the full 0.82 fill, 209 in alpha, which is above 0.62 and
        // so takes white text.
        assertEquals(209, Color.alpha(((GradientDrawable) worst.getBackground()).getColor().getDefaultColor()));
        assertEquals(Color.WHITE, worst.getCurrentTextColor());
    }

    /** An engine error on the review tab shows a retry row, which loads the segment again. */
    @Test
    public void errorReplyOffersRetry() throws Exception {
        tap(t("tab.review"));
        // The error reply is written over the loaded stats, and refresh draws the retry row under
        // the unavailable title. Tapping it loads the queue again, which then shows its empty
        // state.
        activity.panels.stats = new JSONObject("{error: 'engine busy'}");
        activity.refresh();
        tap(t("analyzer.service_unavailable_title"));
        assertTrue(screenText().contains(t("training.mistakes_empty")));
    }

    /** H1: the help button of each page header opens that page's help, with its tutorial screenshot. */
    @Test
    public void helpPagesOpenFromPageHeaders() throws Exception {
        String[][] pages = {{"tab.review", "help.history.title", "tutorial.review.title"},
                {"tab.analyze", "help.analyzer.title", "tutorial.analysis.title"},
                {"preflop_entry.shortcut", "help.preflop_range.title", "tutorial.preflop_range.title"},
                {"tab.member", "help.membership.title", "tutorial.account.title"}};
        for (String[] p : pages) {
            // Each page's header help must open a page titled with the help navigation title. That
            // page holds the page's own help and tutorial titles and a view described as the
            // tutorial screenshot.
            tap(t(p[0]));
            tap(t("common.help"));
            assertEquals(t("help.navigation_title"), activity.pageStack.peek().title);
            String help = screenText();
            assertTrue(p[1], help.contains(t(p[1])) && help.contains(t(p[2])));
            assertTrue(find(activity.content, t("help.tutorial.screenshot_accessibility")) != null);
            tap(t("common.done"));
            // Popping the stack until empty returns to the tab bar before the next page is chosen.
            while (activity.pageStack.peek() != null) {
                activity.onBackPressed();
            }
        }
        // Settings help is reached through the home tab's header and checked alone, after the
        // loop.
        tap(t("tab.home"));
        tap(t("settings.title"));
        tap(t("common.help"));
        assertTrue(screenText().contains(t("help.settings.title")));
    }

    @Test
    public void tableGuidesOpenFromTheirHeaders() throws Exception {
        onboard();
        // The practice table's help opens its guide. Done closes the guide and back leaves the
        // table.
        tap(t("practice_table.title"));
        tap(t("common.help"));
        assertEquals(t("practice_table_guide.title"), activity.pageStack.peek().title);
        tap(t("common.done"));
        activity.onBackPressed();
        tap(t("master_training.title"));
        // The master training guide shows by itself the first time; afterwards the help button opens it.
        tap(t("common.close"));
        assertEquals(t("master_training.title"), activity.pageStack.peek().title);
        tap(t("common.help"));
        assertEquals(t("master_training_guide.title"), activity.pageStack.peek().title);
    }
}
