/*
 * Builds the Android views of a hand-review screen from JSON hand and review data. Each builder
 * uses the activity's shared ViewFactory for text, colors, spacing and backgrounds. Most builders
 * append their result to a caller's LinearLayout rather than returning it. Amounts go through the
 * activity's formatAmount, and action kinds become translation keys through actionLabel. The
 * mutable hand field is read only by addLimitBanner; the other methods take the hand JSON as a
 * parameter.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class HandReviewRenderer {
    public final MainActivity activity;
    public final ViewFactory ui;
    public final AnalyzerPanel analyzer;
    public JSONObject hand;
    /**
     * Street keys in play order. streetTabs walks all four and compares each with the current
     * street by exact string match.
     */
    public static final String[] STREET_NAMES = {"Preflop", "Flop", "Turn", "River"};

    public HandReviewRenderer(MainActivity activity, AnalyzerPanel analyzer, JSONObject hand) {
        this.activity = activity;
        this.ui = activity.ui;
        this.analyzer = analyzer;
        this.hand = hand;
    }

    /**
     * Only "allIn" is renamed before the "action." prefix is added. For example, "allIn" gives
     * "action.all_in" and "fold" gives "action.fold".
     */
    public final String actionLabel(String action) {
        String key = "action.".concat(action.equals("allIn") ? "all_in" : action);
        return ui.translate(key);
    }

    /**
     * Always draws exactly slotCount slots: cards beyond that count are ignored and missing ones
     * are filled.
     */
    public final LinearLayout cardsRow(List cards, int slotCount, boolean hidden) {
        ViewFactory ui = this.ui;
        LinearLayout row = ui.newRow();
        row.setGravity(Gravity.CENTER);
        int i = 0;
        while (true) {
            // The loop ends only here, once slotCount slots are drawn. A hidden row then gets one
            // content description for the whole row.
            if (i >= slotCount) {
                if (hidden) {
                    row.setContentDescription(ui.translate("classic_hands.hidden"));
                }
                return row;
            }
            // Each slot is 33x44 dp, with a 5 dp start margin on every slot but the first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ui.dp(33.0f), ui.dp(44.0f));
            params.setMarginStart(i == 0 ? 0 : ui.dp(5.0f));
            // A one-character entry has no suit, so it is drawn as that character plus " ?" on the
            // card-face color. For example, "A" shows "A ?" and its description says the suit was
            // not reported.
            if (i < cards.size() && ((String) cards.get(i)).length() == 1) {
                String cardCode = (String) cards.get(i);
                TextView textView = ui.makeText(cardCode + " " + "?", 14.0f, -16313329, true);
                textView.setGravity(Gravity.CENTER);
                textView.setBackground(ui.roundedStroke(ui.parseColorSetting("cardFace"), 6.0f, ui.parseColorSetting("cardBorder")));
                textView.setContentDescription(cardCode + " \u00b7 " + ui.translate("classic_hands.suit_unreported"));
                row.addView(textView, params);
            } else if (i >= cards.size() && !hidden) {
                TextView textView = ui.makeText("", 14.0f, ui.muted, false);
                textView.setBackground(ui.roundedStroke(ViewFactory.withAlpha(Color.BLACK, 33), 6.0f, ViewFactory.withAlpha(-722958, 69)));
                row.addView(textView, params);
            } else {
                // Full card codes, and hidden filler slots with "", are drawn by the analyzer's
                // card picker at the same 33x44 size.
                CardPicker cardPicker = analyzer.cardPicker;
                String card = i < cards.size() ? (String) cards.get(i) : "";
                row.addView(cardPicker.makeMiniCard(card, 33, 44), params);
            }
            i++;
        }
    }

    /**
     * A raise shows its "total" through the raise_to template. An all-in reads "total" and every
     * other kind reads "amount", both defaulting to 0.
     */
    public final String actionText(JSONObject action) {
        String kind = action.optString("kind");
        if (kind.equals("raise")) {
            Object[] args = {activity.formatAmount(action.optDouble("total"))};
            return ui.translate("classic_hands.raise_to", args);
        }
        double amount = action.optDouble(kind.equals("allIn") ? "total" : "amount", 0.0d);
        String label = actionLabel(kind);
        // Only a positive amount adds a suffix. For example, a call of 2.5 gives the label, a
        // space and the formatted 2.5, while a check with 0 gives the label alone.
        String suffix = amount > 0.0d ? " ".concat(activity.formatAmount(amount)) : "";
        return label + suffix;
    }

    /**
     * Builds a card with a caption and the action text, plus a signed EV line when ev is finite.
     * Passing NaN hides the EV line. The EV color uses a 0.0001 dead band, so values that close to
     * zero get the muted color.
     */
    public final LinearLayout actionRow(double ev, String label, JSONObject action) {
        ViewFactory ui = this.ui;
        LinearLayout row = ui.newColumn();
        ui.setPaddingDp(row, 9, 9);
        row.setBackground(ui.solidBackground(ui.surface, 9.0f));
        ViewFactory.addRow(row, ui.makeCaption(label));
        ui.addWithTopMargin(row, ui.makeText(actionText(action), 14.0f, ui.accent, true), 4);
        if (Double.isFinite(ev)) {
            int color;
            if (ev > 0.0001d) {
                color = ui.selected;
            } else if (ev < -0.0001d) {
                color = ui.parseColorSetting("destructive");
            } else {
                color = ui.muted;
            }
            ui.addWithTopMargin(row, ui.makeText(signedAmount(ev), 12.0f, color, true), 4);
        }
        return row;
    }

    /**
     * Lists each entry of review.values with its choice text and signed EV. It highlights the
     * entry whose choice id equals review.selectedID. Every entry within 0.0001 of the highest EV
     * is tagged as best, so tied entries all get the tag.
     */
    public final void addEvChoices(LinearLayout layout, JSONObject review) {
        ViewFactory ui = this.ui;
        LinearLayout panel = ui.makePanel();
        ViewFactory.addRow(panel, ui.makeHeading(ui.translate("classic_hands.values")));

        List values = JsonHelper.objectList("values", review);
        // best is the largest value EvExtractor yields over the entries, or NaN when the list is
        // empty. With no entries the loop below draws no rows.
        double best = values.stream().mapToDouble(new EvExtractor()).max().orElse(Double.NaN);

        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            JSONObject value = (JSONObject) iterator.next();
            JSONObject choice = JsonHelper.getObject("choice", value);
            double ev = value.optDouble("ev");
            boolean selected = review.optString("selectedID").equals(choice.optString("id"));

            LinearLayout row = ui.newRow();
            row.setGravity(Gravity.CENTER_VERTICAL);
            ui.setPaddingDp(row, 8, 6);
            if (selected) {
                row.setBackground(ui.solidBackground(ViewFactory.withAlpha(ui.selected, 25), 8.0f));
            }

            LinearLayout actionInfo = ui.newColumn();
            ViewFactory.addRow(actionInfo, ui.makeText((selected ? "\u2713  " : "\u25cb  ") + actionText(choice), 14.0f, ui.accent, selected));
            if (Math.abs(best - ev) < 0.0001d) {
                ui.addWithTopMargin(actionInfo, ui.makeText(ui.translate("classic_hands.best_ev"), 10.0f, ui.selected, true), 2);
            }
            ui.addWeighted(row, actionInfo, 0);

            int evColor;
            if (ev > 0.0001d) {
                evColor = ui.selected;
            } else if (ev < -0.0001d) {
                evColor = ui.parseColorSetting("destructive");
            } else {
                evColor = ui.muted;
            }
            row.addView(ui.makeText(signedAmount(ev), 14.0f, evColor, true));
            ui.addWithTopMargin(panel, row, 5);
        }

        // After the rows comes one arrow row whose click is handled by ClassicHandsLauncher with
        // argument 0. The whole panel is then added to layout with a 14 dp top margin.
        ui.addWithTopMargin(panel, ui.makeArrowRow(ui.translate("classic_hands.ev_scope_title"), null, new ClassicHandsLauncher(this, 0)), 8);
        ui.addWithTopMargin(layout, panel, 14);
    }

    /**
     * JSON keys are built from the prefix "hero" or "opponent", such as "heroPosition" or
     * "opponentStack", so both seats share this code. The hero gets a full-strength accent border
     * and the opponent a faded one.
     */
    public final LinearLayout playerPanel(JSONObject hand, boolean isHero, List cards) {
        String prefix = isHero ? "hero" : "opponent";
        String name = hand.optString(prefix);
        ViewFactory ui = this.ui;
        LinearLayout layout = ui.newRow();
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ui.setPaddingDp(layout, 9, 8);
        int accentColor = isHero ? -2047367 : -722958;
        layout.setBackground(ui.roundedStroke(-15191769, 14.0f, isHero ? accentColor : ViewFactory.withAlpha(accentColor, 36)));

        LinearLayout column = ui.newColumn();
        ViewFactory.addRow(column, ui.makeText(isHero ? ui.translate("classic_hands.playing_as", name) : name, 15.0f, accentColor, true));
        String positionText = hand.optString(prefix.concat("Position"));
        double stack = hand.optDouble(prefix.concat("Stack"));
        ui.addWithTopMargin(column, ui.makeText(positionText + " \u00b7 " + activity.formatAmount(stack), 12.0f, -5521741, false), 3);
        ui.addWeighted(layout, column, 0);
        // Always two card slots. An empty card list marks the row hidden, so both slots go to the
        // card picker with empty codes.
        layout.addView(cardsRow(cards, 2, cards.isEmpty()));
        return layout;
    }

    /**
     * Members see only the action button. Non-members also see the remaining count, or the limit
     * text when it is 0 or less. Once nothing remains, a compare-plans button replaces the action
     * button. The remaining text is highlighted only when actionKey is "classic_hands.start".
     */
    public final void addLimitBanner(LinearLayout layout, String actionKey) {
        // Read from the hand field, not a parameter. A missing "remaining" reads as 0, which for a
        // non-member shows the limit text and the plans button.
        int remaining = hand.optInt("remaining");
        MainActivity activity = this.activity;
        boolean isMember = activity.account.optBoolean("member");
        ViewFactory ui = this.ui;

        if (!isMember) {
            String remainText = remaining > 0
                    ? ui.translate("classic_hands.remaining", Integer.valueOf(remaining))
                    : ui.translate("classic_hands.limit_reached");
            int textColor = actionKey.equals("classic_hands.start") ? -722958 : ui.muted;
            ui.addWithTopMargin(layout, ui.makeText(remainText, 12.0f, textColor, false), 12);
        }

        if (!isMember && remaining <= 0) {
            String comparePlans = ui.translate("membership.feature.compare_plans");
            PanelBuilder owner = activity.panels;
            ui.addWithTopMargin(layout, ui.makeChoiceButton(comparePlans, true, new ClickHandler(owner, 7)), 10);
            return;
        }

        String buttonLabel = ui.translate(actionKey);
        ui.addWithTopMargin(layout, ui.makeChoiceButton(buttonLabel, true, new ClassicHandsLauncher(this, 1)), 10);
    }

    /**
     * Draws four equal-weight tabs, one per street. The tab whose key equals currentStreet is
     * drawn selected; if none match, no tab is selected.
     */
    public final void streetTabs(LinearLayout layout, String currentStreet) {
        ViewFactory ui = this.ui;
        LinearLayout row = ui.newRow();
        for (int i = 0; i < 4; i++) {
            String street = STREET_NAMES[i];
            boolean isSelected = currentStreet.equals(street);
            int textColor = isSelected ? ui.warning : ui.muted;

            TextView tab = ui.makeText(analyzer.streetLabel(street), 11.0f, textColor, isSelected);
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(ui.dp(28.0f));
            ui.setPaddingDp(tab, 2, 5);
            tab.setBackground(ui.solidBackground(isSelected ? ui.positive : ui.highlight, 7.0f));
            tab.setSelected(isSelected);

            // The row is still empty only for the first tab, so every later tab gets a 4 dp gap.
            int marginLeft = row.getChildCount() == 0 ? 0 : 4;
            ui.addWeighted(row, tab, marginLeft);
        }
        ui.addWithTopMargin(layout, row, 9);
    }

    /**
     * Adds one caption per transition, combining the street label with the seat name and action
     * from seatActionText.
     */
    public final void addStreetLines(LinearLayout layout, ArrayList transitions, JSONObject hand) {
        Iterator iterator = transitions.iterator();
        while (iterator.hasNext()) {
            JSONObject item = (JSONObject) iterator.next();
            String streetName = analyzer.streetLabel(item.optString("street"));
            String actionLog = streetName + " \u00b7 " + seatActionText(hand, item);
            ViewFactory ui = this.ui;
            ui.addWithTopMargin(layout,
                    ui.makeCaption(actionLog),
                    8);
        }
    }

    /**
     * Inserts a street heading whenever an action's street differs from the previous one. This
     * relies on actions being grouped by street: a street that reappears later gets a second
     * heading.
     */
    public final void addActionLog(LinearLayout layout, ArrayList actions, JSONObject hand) {
        int heroSeat = hand.optInt("heroSeat");
        String lastStreet = "";
        Iterator iterator = actions.iterator();
        while (iterator.hasNext()) {
            JSONObject action = (JSONObject) iterator.next();
            String street = action.optString("street");
            if (!street.equals(lastStreet)) {
                ViewFactory ui = this.ui;
                ui.addWithTopMargin(layout, ui.makeText(analyzer.streetLabel(street), 12.0f, ui.selected, true), 12);
                lastStreet = street;
            }
            // Only the seat equal to heroSeat is treated as the hero. Any other seat is labelled
            // with the opponent name and drawn muted.
            boolean isHero = action.optInt("seat") == heroSeat;
            String name = hand.optString(isHero ? "hero" : "opponent");
            String summary = name + " \u00b7 " + actionAmountText(action);
            int color = isHero ? ui.accent : ui.muted;
            ui.addWithTopMargin(layout, ui.makeText(summary, 13.0f, color, isHero), 5);
        }
    }

    /**
     * With the chrome theme, the felt, shade and border colors come from color settings; otherwise
     * fixed colors are used. radius passes straight to makeGradient.
     */
    public final GradientDrawable feltBackground(int radius) {
        ViewFactory ui = this.ui;
        int felt = ui.chromeTheme ? ui.parseColorSetting("tableFelt") : -15050176;
        int shade = ui.chromeTheme ? ui.parseColorSetting("tableShade") : -15913438;
        int border = ui.chromeTheme
                ? ViewFactory.withAlpha(ui.positive, 86)
                : ViewFactory.withAlpha(-722958, 40);
        return ui.makeGradient(felt, shade, radius, border);
    }

    public final String seatActionText(JSONObject hand, JSONObject item) {
        // The item's seat is used as an index into hand.seats, so it must lie within that list. A
        // missing seat reads as 0 and picks the first name.
        String seatName = (String) JsonHelper.stringList("seats", hand).get(item.optInt("seat"));
        String actionText = actionWithAmount(item);
        return seatName + " \u00b7 " + actionText;
    }

    /**
     * The amount is appended as its raw JSON string without formatAmount. It is added only when
     * the key is present and not null.
     */
    public final String actionWithAmount(JSONObject action) {
        String kind = actionLabel(action.optString("kind"));
        String amount = action.isNull("amount") ? "" : " " + action.optString("amount");
        return kind + amount;
    }

    /**
     * Values within 0.0001 of zero are shown as 0 with no sign. Larger positives get "+" and
     * negatives get no added sign. For example, 1.5 gives "+" before the formatted 1.5, and
     * 0.00005 gives the formatted 0.
     */
    public final String signedAmount(double value) {
        String sign = value > 0.0001d ? "+" : "";
        double rounded = Math.abs(value) < 0.0001d ? 0.0d : value;
        return sign.concat(activity.formatAmount(rounded));
    }

    /**
     * Unlike actionText, every kind reads "amount" here, and a positive amount is joined with " +"
     * instead of a plain space.
     */
    public final String actionAmountText(JSONObject action) {
        double amount = action.optDouble("amount", 0.0d);
        String kind = action.optString("kind");
        return actionLabel(kind) + (amount > 0.0d ? " +".concat(activity.formatAmount(amount)) : "");
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. When no app can handle it, an alert with the
     * translated unavailable message is shown instead.
     */
    public final void openUrl(String urlString) {
        MainActivity activity = this.activity;
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlString)));
        } catch (ActivityNotFoundException error) {
            activity.showAlert(JsonHelper.jsonOf("error", ui.translate("classic_hands.unavailable")), null);
        }
    }
}
