/*
 * Robolectric tests of the analyzer tab that drive the real views. Helpers find views by text or
 * content description, climb to a clickable parent, and pick cards in the picker dialog. Each test
 * then checks both the AnalyzerPanel fields and the rendered screen text. Every click is followed
 * by settle, so the assertions see the page after it is redrawn. Several helpers depend on view
 * order; for example, segments uses the last matching control.
 */
package com.zendelia.texasgto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AnalyzerPanel;
import unnamed.JsonUtil;

/**
 * The Analyze tab (A1-A12), driven through its views as a user would. No one is a member here
 * (no membership lease verifies), so the member-only screens show their locked pages or upsells.
 */
public class AnalyzerTest extends AppHarness {

    /**
     * Reads the activity's analyzer field on each call instead of keeping a reference.
     */
    private AnalyzerPanel panel() {
        return activity.analyzer;
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the view (or its nearest clickable parent), then settles. */
    private void click(View view) throws Exception {
        assertNotNull(view);
        // Labels are often inner TextViews. Walking up until a clickable view or the root is
        // reached lets tests click by text; a view with no clickable ancestor gets performClick
        // itself.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private View picker() {
        // Card pickers open as dialogs, so their views are looked up in the latest dialog's
        // window, not the activity's.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks cards in the open card picker, one suit and rank after the other ("AS", "KH"). */
    private void pickInDialog(String... cards) throws Exception {
        for (String card : cards) {
            // The suit letter's index in "SHCD" selects the suit key; "KH" gives index 1, hearts.
            // The rank button's text is the rank character, a space and the suit text.
            String suit = t("suit." + new String[]{"spades", "hearts", "clubs", "diamonds"}["SHCD".indexOf(card.charAt(1))]);
            click(find(picker(), suit));
            click(find(picker(), card.charAt(0) + " " + suit));
        }
    }

    /** Opens the first empty slot (hero or flop card 1) and picks the cards. */
    private void pick(boolean hero, String... cards) throws Exception {
        // Both slot labels use number 1, so the first slot of the hero or flop row opens;
        // pickInDialog continues in that same dialog for the remaining cards.
        String slot = hero ? t("card_picker.hero_slot", 1) : t("card_picker.flop_slot", 1);
        click(find(root(), t("card_picker.empty_slot", slot)));
        pickInDialog(cards);
    }

    /** The clickable segments of the segmented control holding the label. */
    private List<TextView> segments(String label) {
        List<TextView> found = new ArrayList<>();
        collectClickable(root(), label, found);
        // The last clickable match in depth-first order is used when the label appears more than
        // once. Every child of its parent row is returned, cast to TextView.
        ViewGroup row = (ViewGroup) found.get(found.size() - 1).getParent();
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            out.add((TextView) row.getChildAt(i));
        }
        return out;
    }

    private static void collectClickable(View view, String text, List<TextView> out) {
        // Depth-first with the parent before its children, so matches come in layout order.
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equals(text)) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    private String topTitle() {
        // Null when no page is pushed, meaning the tab's own screen is showing.
        return activity.pageStack.peek() == null ? null : activity.pageStack.peek().title;
    }

    /**
     * Common setup: master mode with AS and KH as the hero's cards.
     */
    private void masterWithHero() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        pick(true, "AS", "KH");
    }

    // A1
    @Test
    public void cardPickerAddsReplacesRemovesAndClears() throws Exception {
        tap(t("tab.analyze"));
        AnalyzerPanel panel = panel();
        pick(true, "AS", "KH");
        assertEquals(Arrays.asList("AS", "KH"), panel.heroCards);
        pick(false, "2S", "7H", "9C", "JD", "QS");
        assertEquals(Arrays.asList("2S", "7H", "9C", "JD", "QS"), panel.boardCards);
        // A filled slot's label is the slot name, a middle dot and the card's display text, which
        // is how the turn card JD is reached.
        click(find(root(), t("card_picker.turn_slot") + " · " + panel.cardPicker.cardText("JD")));
        click(find(picker(), t("suit.hearts")));
        // The hero's cards are out of reach on the board.
        assertFalse(find(picker(), "K " + t("suit.hearts")).isEnabled());
        // The hero's KH is disabled, so QH replaces JD on the turn.
        click(find(picker(), "Q " + t("suit.hearts")));
        assertEquals(Arrays.asList("2S", "7H", "9C", "QH", "QS"), panel.boardCards);
        // Removing a board card drops the later streets too; a hero card goes alone.
        click(find(root(), t("card_picker.flop_slot", 2) + " · " + panel.cardPicker.cardText("7H")));
        click(find(picker(), t("card_picker.remove_card")));
        // Removing the second flop card keeps only 2S: 7H and every card after it are gone.
        assertEquals(Arrays.asList("2S"), panel.boardCards);
        click(find(root(), t("card_picker.hero_slot", 1) + " · " + panel.cardPicker.cardText("AS")));
        click(find(picker(), t("card_picker.remove_card")));
        assertEquals(Arrays.asList("KH"), panel.heroCards);
        tap(t("card_picker.clear", t("common.board")));
        assertTrue(panel.boardCards.isEmpty());
        // The counter then shows 0 of 5 board cards.
        assertTrue(screenText().contains(t("card_picker.selected_count", 0, 5)));
    }

    // A2
    @Test
    public void equityCalculatorShowsOddsAndOutcomes() throws Exception {
        tap(t("tab.analyze"));
        pick(true, "AS", "KH");
        tap("%  " + t("equity.calculate"));
        JSONObject result = panel().equityResult;
        assertNotNull(result);
        String screen = screenText();
        assertTrue(screen.contains(t("equity.result_detail", t("street.preflop"))));
        assertTrue(screen.contains(JsonUtil.formatPercent(result.getDouble("heroWin"))));
        // Pot 10 facing a bet of 5: the pot after the bet and the cost to call come from the inputs.
        assertTrue(screen.contains(activity.formatAmount(15)));
        assertTrue(screen.contains(t("equity.call_cost")));
        // A second opponent drops the result; the new one is multiway.
        tap(t("analyzer.increase_value", t("equity.opponent_count")));
        // Changing the opponent count clears the stored result, so the next calculation is a fresh
        // one.
        assertNull(panel().equityResult);
        tap("%  " + t("equity.calculate"));
        assertEquals(2, panel().equityResult.getInt("opponents"));
        assertTrue(screenText().contains(t("equity.result_detail_multiway", t("street.preflop"), 2)));
        // Equity needs a whole flop or no board at all.
        pick(false, "2C");
        assertFalse(find(root(), "%  " + t("equity.calculate")).isEnabled());
        assertTrue(screenText().contains(t("equity.complete_flop", 2)));
    }

    // A3
    @Test
    public void masterAnalysisWithSlidersAndComparedBet() throws Exception {
        masterWithHero();
        pick(false, "2S", "7H", "9C");
        // In the street control, index 1 is Flop, right after Preflop.
        segments(t("street.flop")).get(1).performClick();
        settle();
        tap(t("analyzer.increase_value", t("common.pot")));
        // One increase moves the pot from its starting 15 to 15.5, a step of 0.5.
        assertEquals(15.5, panel().spot.getDouble("potSize"), 0);
        click(find(root(), t("analyzer.compare_bet_size")));
        // The compared size starts at a third of the pot.
        assertEquals(15.5 / 3, panel().spot.getDouble("comparisonBetSize"), 1e-9);
        assertTrue(screenText().contains(t("analyzer.compare_bet_scope")));
        tap(t("analyzer.analyze_hand"));
        JSONObject reply = panel().analyzerResult;
        // The reply echoes the sent spot under result.spot, which lets the test check the request
        // body.
        JSONObject sent = reply.getJSONObject("result").getJSONObject("spot");
        assertEquals("Flop", sent.getString("street"));
        assertEquals(15.5 / 3, sent.getDouble("comparisonBetSize"), 1e-9);
        String screen = screenText();
        assertTrue(screen.contains(reply.getString("primary")));
        // One of the three free analyses is used, so 2 of 3 remain.
        assertTrue(screen.contains(t("membership.quota_remaining", 2, 3)));
        // EV lines are for members: the row offers the membership page instead.
        assertFalse(screen.contains(t("analyzer.ev_loss", "")));
        tap(t("analyzer.action_ev"));
        assertEquals(t("tab.member"), topTitle());
    }

    // A3: the free allowance
    @Test
    public void freeAnalysesRunOutWithAnOfferOfPlans() throws Exception {
        masterWithHero();
        // Three analyses pass with no dialog; the fourth finds the allowance used up.
        for (int i = 0; i < 3; i++) {
            tap(t("analyzer.analyze_hand"));
            assertNull(dialog());
        }
        tap(t("analyzer.analyze_hand"));
        AlertDialog alert = dialog();
        assertNotNull(alert);
        assertTrue(screenText().contains(t("membership.quota_remaining", 0, 3)));
        // The alert's neutral button leads to the membership page.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(t("tab.member"), topTitle());
    }

    // A4, A5: the editor (and the custom range grid inside it) is for members only.
    @Test
    public void actionLineEditorIsLocked() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        tap(t("advanced.open_editor"));
        assertEquals(t("membership.feature.actionLine.title"), topTitle());
        assertTrue(screenText().contains(t("membership.feature.actionLine.detail")));
    }

    // A6, A8
    @Test
    public void strategyAndRouteReviewAreLocked() throws Exception {
        masterWithHero();
        tap(t("analyzer.analyze_hand"));
        tap(t("strategy.title"));
        assertEquals(t("strategy.title"), topTitle());
        assertTrue(screenText().contains(t("membership.feature.rangeStrategy.detail")));
        tap(t("common.back"));
        tap(t("route.title"));
        assertEquals(t("tab.member"), topTitle());
    }

    // A9
    @Test
    public void examplesOpenAndLoadIntoTheAnalyzer() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        // Each example opens its own page, and cutoff_open is the only one without the equity
        // comparison and route sections. turn_overbet's page is not closed, so its edit button is
        // tapped next.
        for (String key : AnalyzerPanel.exampleKeys) {
            tap(t("analyzer.examples." + key));
            assertEquals(t("analyzer.examples.title"), topTitle());
            assertTrue(screenText().contains(t("analyzer.recommendation")));
            if (!key.equals("cutoff_open")) {
                assertTrue(screenText().contains(t("analyzer.examples.equity_comparison")));
                assertTrue(screenText().contains(t("route.title")));
            }
            if (!key.equals("turn_overbet")) {
                tap(t("common.back"));
            }
        }
        tap(t("analyzer.examples.edit"));
        AnalyzerPanel panel = panel();
        // Loading the example empties the page stack, back to the tab itself.
        assertNull(topTitle());
        assertEquals("Turn", panel.spot.getString("street"));
        assertEquals(Arrays.asList("KH", "QH"), panel.heroCards);
        assertEquals(4, panel.boardCards.size());
        // The example's action line shows on the tab and folds away.
        int actions = panel.spot.getJSONArray("actionHistory").length();
        assertTrue(screenText().contains(t("advanced.editor_summary", panel.positionLabel("BTN"), actions)));
        // Tapping the action line header folds the history away.
        tap(t("analyzer.action_line") + "  ⌄");
        assertFalse(panel.historyExpanded);
    }

    // A10
    @Test
    public void handHistoryImportIsLocked() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        tap(t("import.open"));
        assertEquals(t("import.open"), topTitle());
        assertTrue(screenText().contains(t("membership.feature.handHistoryImport.title")));
    }

    // A11
    @Test
    public void preflopRangeEntry() throws Exception {
        tap(t("tab.analyze"));
        tap(t("preflop_entry.shortcut"));
        assertEquals(t("preflop_entry.title"), topTitle());
        // The 200 BB stack, nine-max table and UTG+1 seat then appear in the node summary against
        // BB.
        tap("200 BB");
        tap(t("table_size.nine_max"));
        tap(t("position.utg_plus_one"));
        assertTrue(screenText().contains(t("preflop_entry.node_summary_v2", t("position.utg_plus_one"), t("position.bb"), 200)));
        // Tournament games are not there yet; the locked scenarios are for members.
        tap(t("preflop_entry.game_mtt"));
        // The MTT game answers with a dialog titled coming soon, which must be dismissed before
        // the next tap.
        assertEquals(t("preflop_entry.coming_soon"), shadowTitle(dialog()));
        dialog().dismiss();
        tap(t("preflop_entry.scenario_vs_three_bets"));
        assertEquals(t("tab.member"), topTitle());
        tap(t("common.back"));
        tap(t("preflop_entry.game_heads_up_cash"));
        // Heads-up cash moves the seats to BTN against BB and keeps the 200 BB stack.
        assertTrue(screenText().contains(t("preflop_entry.node_summary_v2", t("position.btn"), t("position.bb"), 200)));
        tap(t("preflop_entry.scenario_blind_vs_blind"));
        assertTrue(screenText().contains(t("preflop_entry.continue_rate")));
        // The grid fills its 310 dp with 13 equal columns.
        View ace = find(activity.getWindow().getDecorView(), "AA");
        // Thirteen columns share 310 dp, and rounding can make widths differ by a pixel, hence the
        // tolerance of 1.
        assertEquals(activity.ui.dp(310), ((View) ace.getParent()).getWidth());
        assertTrue(Math.abs(find(activity.getWindow().getDecorView(), "AKs").getWidth() - ace.getWidth()) <= 1);
        tap("AA");
        AlertDialog cell = dialog();
        assertEquals("AA", shadowTitle(cell));
        // Only the part of the accessibility text before its first comma, built with empty
        // placeholders, is matched against the start of the message.
        assertTrue(shadowMessage(cell).startsWith(t("preflop_entry.cell_accessibility", "AA", "", "", "").split(",")[0].trim()));
    }

    // A12: continuing a preflop range to the flop is for members.
    @Test
    public void preflopRunoutOffersMembership() throws Exception {
        tap(t("tab.analyze"));
        tap(t("preflop_entry.shortcut"));
        assertTrue(screenText().contains(t("preflop_entry.runout_title")));
        // Without membership the single-raised-pot runout option is not listed.
        assertFalse(screenText().contains(t("preflop_entry.runout_srp")));
        tap(t("membership.feature.actionLine.title"));
        assertEquals(t("tab.member"), topTitle());
    }

    /** The amount field or the bar of a slider row. */
    private <T extends View> T sliderPart(Class<T> type, String label) {
        ArrayList<View> found = new ArrayList<>();
        // A slider row's EditText and SeekBar share the label as content description; the first
        // view of the requested class wins.
        root().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no slider " + label);
    }

    private List<String> streetChoices() {
        List<String> out = new ArrayList<>();
        for (TextView segment : segments(t("street.preflop"))) {
            // The selected segment gets a trailing *, e.g. [Preflop*, Flop].
            out.add(segment.getText() + (segment.isSelected() ? "*" : ""));
        }
        return out;
    }

    // Rule: only the streets the board can show are offered.
    @Test
    public void streetChoicesFollowTheBoard() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        String pre = t("street.preflop"), flop = t("street.flop"), turn = t("street.turn"), river = t("street.river");
        // With no board only Preflop is offered.
        assertEquals(Arrays.asList(pre + "*"), streetChoices());
        pick(false, "2S", "7H", "9C");
        assertEquals(Arrays.asList(pre + "*", flop), streetChoices());
        pickInDialog("JD");
        assertEquals(Arrays.asList(pre + "*", flop, turn), streetChoices());
        pickInDialog("QS");
        // The River label finds the row, and index 3 in it is River.
        segments(river).get(3).performClick();
        settle();
        assertEquals(Arrays.asList(pre, flop, turn, river + "*"), streetChoices());
        // Taking the river card away leaves the stored street unselectable.
        click(find(root(), t("card_picker.river_slot") + " · " + panel().cardPicker.cardText("QS")));
        click(find(picker(), t("card_picker.remove_card")));
        // No entry carries a * any more: River stays stored but is no longer offered.
        assertEquals(Arrays.asList(pre, flop, turn), streetChoices());
    }

    // Rule: amounts are typed and shown in the display unit, kept in big blinds.
    @Test
    public void amountsAreParsedInTheDisplayUnit() throws Exception {
        // The chips display is switched on before the tab is built, so every amount renders in
        // chips.
        activity.prefs.edit().putBoolean("chips", true).apply();
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        EditText pot = sliderPart(EditText.class, t("common.pot"));
        // The starting pot of 15 BB shows as 1,500 at the default 100 chips per BB.
        assertEquals("1,500", pot.getText().toString());
        pot.requestFocus();
        pot.setText("2,000");
        // A typed 2,000 chips is stored as 20 BB while the field keeps focus.
        assertEquals(20, panel().spot.getDouble("potSize"), 1e-9);
        // Text that is no number, or under the slider's floor, changes nothing.
        pot.setText("abc");
        // 50 chips would be 0.5 BB, below the 1 BB floor, so 20 BB stays.
        pot.setText("50");
        assertEquals(20, panel().spot.getDouble("potSize"), 1e-9);
        pot.clearFocus();
        // Losing focus rewrites the field from the stored 20 BB.
        assertEquals("2,000", pot.getText().toString());
        // Dragging the bar halfway over 1..300 BB commits on release.
        SeekBar bar = sliderPart(SeekBar.class, t("common.pot"));
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress 500 gives 150.5 BB, which is 1 + 500 × (300 − 1) / 1000, what a bar maximum of
        // 1000 would give.
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        settle();
        assertEquals(150.5, panel().spot.getDouble("potSize"), 1e-9);
        // 150.5 BB at 100 chips per BB shows as 15,050.
        assertEquals("15,050", sliderPart(EditText.class, t("common.pot")).getText().toString());
        // A typed amount in a dialog: commas are grouping, anything negative, huge or not a
        // number is refused with an alert.
        assertEquals(1250.0, panel().parseAmount(" 1,250 "), 0);
        // Each refusal returns null and leaves an alert, which is dismissed before the next input.
        for (String bad : new String[]{"-1", "1e13", "NaN", "ten"}) {
            assertNull(panel().parseAmount(bad));
            assertEquals(t("action_line.error.amount"), shadowMessage(dialog()));
            dialog().dismiss();
        }
    }

    // Rule: an analysis is asked for the spot on screen, and needs two players in different seats.
    @Test
    public void analysisSendsTheSpotOnScreen() throws Exception {
        masterWithHero();
        AnalyzerPanel panel = panel();
        tap(panel.positionLabel("BTN") + " ⌃⌄");
        // List item 8 puts the hero on BB, the same seat as the opponent, so the analyze button
        // turns off.
        dialog().getListView().performItemClick(null, 8, 8);
        settle();
        assertEquals("BB", panel.spot.getString("position"));
        assertFalse(find(root(), t("analyzer.analyze_hand")).isEnabled());
        tap(panel.positionLabel("BB") + " ⌃⌄");
        // List item 5 moves the hero to CO, which the sent spot confirms.
        dialog().getListView().performItemClick(null, 5, 5);
        settle();
        tap(t("analyzer.analyze_hand"));
        JSONObject sent = panel.analyzerResult.getJSONObject("result").getJSONObject("spot");
        assertEquals("CO", sent.getString("position"));
        assertEquals("[\"AS\",\"KH\"]", sent.getJSONArray("heroCards").toString());
        assertEquals(0, sent.getJSONArray("boardCards").length());
        // The defaults are sent too: no board cards and a pot of 15.
        assertEquals(15, sent.getDouble("potSize"), 0);
        // A card change drops the result, which no longer fits the cards.
        pick(false, "2S", "7H", "9C");
        // New board cards clear the stored analysis and remove the recommendation from the screen.
        assertNull(panel.analyzerResult);
        assertFalse(screenText().contains(t("analyzer.recommendation")));
    }

    private static String shadowMessage(AlertDialog dialog) {
        assertNotNull(dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

}
