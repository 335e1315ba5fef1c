/*
 * Builds card views for hero and board slots: empty placeholders, face cards, small mini cards,
 * the tappable slots and a picker dialog. Cards are two-character strings, a rank from
 * "AKQJT98765432" then a suit letter from "SHCD", and an empty string means an open slot. The
 * "suit" preference sets both glyph and colour and is read again on every call. Slot clicks go to
 * CardSlotClickListener. showPicker draws either the suit step or the rank step into one content
 * view, greying out cards already used elsewhere.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class CardPicker {
  /**
   * Ordered to match "SHCD", so indexOf on a suit letter picks its name, e.g. 'D' gives index 3,
   * diamonds.
   */
  public static final String[] SUITS = {"spades", "hearts", "clubs", "diamonds"};

  public final MainActivity activity;
  public final ViewFactory ui;

  public CardPicker(MainActivity activity) {
    this.activity = activity;
    this.ui = activity.ui;
  }

  /**
   * Only 'T' changes, to "10"; every other rank character is used as is, e.g. 'A' stays "A".
   */
  public static String rankLabel(char rank) {
    return rank == 'T' ? "10" : String.valueOf(rank);
  }

  /**
   * A non-negative width or height is read as dp and converted; negative values such as -1 (match
   * parent) or -2 (wrap content) pass through unchanged. The margin goes on the left, e.g.
   * startMargin 5 becomes ui.dp(5).
   */
  public void addWithMargins(LinearLayout row, View child, int width, int height, int startMargin) {
    ViewFactory ui = this.ui;
    int resolvedWidth = width >= 0 ? ui.dp(width) : width;
    int resolvedHeight = height >= 0 ? ui.dp(height) : height;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resolvedWidth, resolvedHeight);
    params.leftMargin = ui.dp(startMargin);
    row.addView(child, params);
  }

  /**
   * Large cards are 52×66 dp and small ones 42×52 dp, each with a 5 dp left gap, centred in the
   * row.
   */
  public LinearLayout buildCardRow(List<String> cards, boolean large) {
    LinearLayout row = ui.newRow();
    row.setGravity(Gravity.CENTER);
    for (String card : cards) addWithMargins(row, makeCardView(card, large), large ? 52 : 42, large ? 66 : 52, 5);
    return row;
  }

  /**
   * An empty string draws a placeholder; any other card needs a rank character followed by a suit
   * letter from "SHCD", e.g. "QS".
   */
  public ViewGroup makeCardView(String card, boolean large) {
    if (card.isEmpty()) {
      MainActivity activity = this.activity;
      FrameLayout emptyCard = new FrameLayout(activity);
      ViewFactory ui = this.ui;
      // Three layers: a fill in the disabled colour, then two transparent-filled strokes in the
      // positive colour at alpha 209 and 86.
      LayerDrawable background = new LayerDrawable(new Drawable[]{
          ui.solidBackground(ui.disabled, 8f),
          ui.roundedStroke(android.graphics.Color.TRANSPARENT, 8,
              ViewFactory.withAlpha(ui.positive, 209)),
          ui.roundedStroke(android.graphics.Color.TRANSPARENT, 6,
              ViewFactory.withAlpha(ui.positive, 86))});
      // Insetting layer 1 by 3 dp and layer 2 by 7 dp nests the two strokes inside the edge,
      // giving two concentric frames.
      background.setLayerInset(1, ui.dp(3f), ui.dp(3f), ui.dp(3f), ui.dp(3f));
      background.setLayerInset(2, ui.dp(7f), ui.dp(7f), ui.dp(7f), ui.dp(7f));
      emptyCard.setBackground(background);

      // The centred icon is 21 dp in the large size and 14 dp otherwise.
      int plusSize = ui.dp(large ? 21f : 14f);
      int plusColor = ViewFactory.withAlpha(ui.positive, 220);
      emptyCard.addView(new IconView(activity, "spade", plusColor), new FrameLayout.LayoutParams(
          plusSize, plusSize, Gravity.CENTER));
      return emptyCard;
    }
    char suit = card.charAt(1);
    // Text and border both take the suit colour here, unlike the rank grid, where the border marks
    // the selected cell.
    LinearLayout cardView = buildCardLayout(
        rankLabel(card.charAt(0)), suitSymbol(suit), large ? 22 : 17, large ? 18 : 14,
        suitColor(suit), suitColor(suit));
    cardView.setContentDescription(rankLabel(card.charAt(0)) + " " + suitName(suit));
    return cardView;
  }

  public String suitSymbol(char suit) {
    // Styles 0 and 1 show symbols and 2 and up the plain letter. The symbol sits at the letter's
    // position in "SHCD" and is followed by U+FE0E so it renders as text, not emoji; a letter
    // outside "SHCD" gives index -1 and throws.
    int suitStyle = activity.prefs.getInt("suit", 0);
    if (suitStyle < 2) {
      return "♠♥♣♦".charAt("SHCD".indexOf(suit)) + "\uFE0E";
    }
    return String.valueOf(suit);
  }

  /**
   * The heading shows the translated title plus the selected count out of max; the clear button is
   * disabled and faded to 55% opacity while the list is empty.
   */
  public void buildClearRow(LinearLayout content, String titleKey, ArrayList<String> selected, int max, Runnable update) {
    ViewFactory ui = this.ui;
    LinearLayout row = ui.newRow();
    LinearLayout text = ui.newColumn();
    ui.addHeading(text, ui.translate(titleKey), ui.translate("card_picker.selected_count", selected.size(), max));
    ui.addWeighted(row, text, 0);
    String clearDescription = ui.translate("card_picker.clear", ui.translate(titleKey));
    View clear = activity.makeIconButton("clear", clearDescription, new SwitchRunnable(selected, update, 11), false);
    clear.setEnabled(!selected.isEmpty());
    clear.setAlpha(selected.isEmpty() ? 0.55f : 1f);
    addWithMargins(row, clear, 36, 36, 4);
    ViewFactory.addRow(content, row);
  }

  /**
   * Draws one step: a suit below 0 shows the four suits, otherwise the thirteen ranks of
   * "SHCD".charAt(suit). index is the slot being edited, which is filled only when it is below
   * selected.size().
   */
  public void showPicker(Dialog dialog, LinearLayout content, List<String> selected, List<String> used, boolean hero, int index, int suit, Runnable update) {
    // Clearing first lets each step replace the previous one inside the same content view.
    content.removeAllViews();
    View handle = new View(activity);
    ViewFactory ui = this.ui;
    handle.setBackground(ui.solidBackground(ViewFactory.withAlpha(ui.muted, 170), 2));
    this.ui.addSized(content, handle, 56, 4, 0);
    ViewGroup top = new FrameLayout(activity);
    TextView title = ui.makeText(slotLabel(index, hero), 17, ui.accent, true);
    title.setGravity(Gravity.CENTER);
    top.addView(title, new FrameLayout.LayoutParams(-1, -1));
    // The top-left button reads close on the suit step and back on the rank step; both use a
    // DialogStepRunnable built with the current suit.
    top.addView(activity.makeIconButton(suit < 0 ? "close" : "back", ui.translate(suit < 0 ? "common.close" : "card_picker.back_to_suits"), new DialogStepRunnable(this, suit, dialog, content, selected, used, hero, index, update), true),
        new FrameLayout.LayoutParams(ui.dp(44f), ui.dp(44f), Gravity.START | Gravity.CENTER_VERTICAL));
    TextView done = ui.makeSmallButton(ui.translate("common.done"), ui.themeColor(), ui.positive, new ViewAction(dialog, 0));
    done.setTextSize(16);
    ui.setPaddingDp(done, 16, 5);
    top.addView(done, new FrameLayout.LayoutParams(-2, ui.dp(44f), Gravity.END | Gravity.CENTER_VERTICAL));
    content.addView(top, new LinearLayout.LayoutParams(-1, ui.dp(55f)));

    LinearLayout instructionRow = ui.newRow();
    TextView instruction = ui.makeText(ui.translate(suit < 0 ? "card_picker.select_suit" : "card_picker.select_rank"), 21, ui.accent, true);
    ui.addWeighted(instructionRow, instruction, 0);
    // On the rank step a framed preview of the chosen suit sits beside the instruction.
    if (suit >= 0) {
      char symbol = "SHCD".charAt(suit);
      TextView preview = ui.makeText(suitSymbol(symbol), 22, suitColor(symbol), true);
      preview.setGravity(Gravity.CENTER);
      preview.setBackground(ui.roundedStroke(ui.parseColorSetting("cardFace"), 7, ui.parseColorSetting("cardBorder")));
      addWithMargins(instructionRow, preview, 38, 34, 0);
    }
    ui.addWithTopMargin(content, instructionRow, 23);

    if (suit < 0) {
      LinearLayout grid = ui.newRow();
      for (int suitIndex = 0; suitIndex < 4; suitIndex++) {
        char symbol = "SHCD".charAt(suitIndex);
        // A suit is highlighted when the edited slot already holds a card of that suit; an empty
        // slot highlights none.
        boolean active = index < selected.size() && selected.get(index).charAt(1) == symbol;
        LinearLayout group = ui.newColumn();
        group.setGravity(Gravity.CENTER);
        group.setMinimumHeight(ui.dp(82f));
        TextView icon = ui.makeText(suitSymbol(symbol), 29, suitColor(symbol), true);
        ui.addSized(group, icon, -2, -2, 0);
        TextView name = ui.makeText(suitName(symbol), 11, -10461864, false);
        name.setMaxLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);
        ui.addSized(group, name, -2, -2, 6);
        ViewFactory.applyRipple(group, ui.roundedStroke(ui.parseColorSetting("cardFace"), 8, active ? ui.positive : ui.parseColorSetting("cardBorder")), new DialogStepRunnable(this, dialog, content, selected, used, hero, index, suitIndex, update));
        group.setContentDescription(suitName(symbol));
        // The first cell gets 0 and the rest 9, the same 9 the last-row spacers use as their dp
        // left margin.
        ui.addWeighted(grid, group, suitIndex == 0 ? 0 : 9);
      }
      ui.addWithTopMargin(content, grid, 14);
    } else {
      char symbol = "SHCD".charAt(suit);
      // Blocked cards are the used list plus every selected card except the one in this slot, so
      // the slot's own card stays tappable while cards held in other slots are greyed out.
      ArrayList<String> disabled = new ArrayList<>(used);
      for (int i = 0; i < selected.size(); i++) if (i != index) disabled.add(selected.get(i));
      // Rows start at ranks 0, 4, 8 and 12, giving four rows; the last holds only rank 12, the 2,
      // and its three missing places become empty weighted spacers.
      for (int rowIndex = 0; rowIndex < 13; rowIndex += 4) {
        LinearLayout row = ui.newRow();
        for (int col = 0; col < 4; col++) {
          int rank = rowIndex + col;
          if (rank >= 13) {
            LinearLayout.LayoutParams spacer = new LinearLayout.LayoutParams(0, 1, 1f);
            spacer.leftMargin = ui.dp(9f);
            row.addView(new View(activity), spacer);
            continue;
          }
          // Index 0 is the ace and 12 the deuce; with suit 1, rank 4 yields the card "TH".
          char rankSymbol = "AKQJT98765432".charAt(rank);
          String card = String.valueOf(rankSymbol) + symbol;
          boolean active = index < selected.size() && selected.get(index).equals(card);
          // The cell already in the edited slot gets the positive border colour; all others use
          // the card-border setting.
          int border = active ? ui.positive : ui.parseColorSetting("cardBorder");
          View cell = buildCardLayout(rankLabel(rankSymbol), suitSymbol(symbol), 20, 12, suitColor(symbol), border);
          cell.setMinimumHeight(ui.dp(54f));
          cell.setContentDescription(rankLabel(rankSymbol) + " " + suitName(symbol));
          ViewFactory.applyRipple(cell, ui.roundedStroke(ui.parseColorSetting("cardFace"), 8, border), new ListEntryStep(this, index, selected, card, update, hero, dialog, content, used));
          // Blocked cells cannot be tapped and drop to 28% opacity.
          cell.setEnabled(!disabled.contains(card));
          cell.setAlpha(disabled.contains(card) ? 0.28f : 1f);
          ui.addWeighted(row, cell, col == 0 ? 0 : 9);
        }
        ui.addWithTopMargin(content, row, rowIndex == 0 ? 14 : 9);
      }
    }

    // The remove button appears only when the edited slot holds a card.
    if (index < selected.size()) {
      ui.addWithTopMargin(content, ui.makeChoiceButton(ui.translate("card_picker.remove_card"), false, new ListTrimTask(hero, selected, index, dialog, update)), 18);
    }
  }

  /**
   * An index at or past the list's end shows an empty placeholder; hero slots use the large card
   * size.
   */
  public ViewGroup buildSlot(ArrayList<String> selected, ArrayList<String> usedCards, boolean hero, int index, Runnable update) {
    String card = index < selected.size() ? selected.get(index) : "";
    ViewGroup slot = makeCardView(card, hero);
    String label = slotLabel(index, hero);
    slot.setContentDescription(card.isEmpty() ? ui.translate("card_picker.empty_slot", label) : label + " · " + cardText(card));
    slot.setOnClickListener(new CardSlotClickListener(this, selected, usedCards, hero, index, update));
    slot.setFocusable(true);
    // Only slots up to selected.size() stay enabled, so cards fill in order: with one card
    // selected, slots 0 and 1 are tappable and slot 2 is dimmed.
    ViewFactory.setEnabledDimmed(slot, index <= selected.size());
    return slot;
  }

  /**
   * Hero slots number from 1; board slots 0 to 2 are flop 1 to 3, slot 3 the turn and any higher
   * index the river, e.g. index 4 gives the river.
   */
  public String slotLabel(int index, boolean hero) {
    ViewFactory ui = this.ui;
    return hero ? ui.translate("card_picker.hero_slot", index + 1) :
        index < 3 ? ui.translate("card_picker.flop_slot", index + 1) :
            ui.translate(index == 3 ? "card_picker.turn_slot" : "card_picker.river_slot");
  }

  /**
   * Hearts are always red, and spades, like any unlisted letter, black; only clubs and diamonds
   * change: blue and green under even styles, black and red under odd ones.
   */
  public int suitColor(char suit) {
    // Even suit styles use the four-colour deck (coloured clubs and diamonds).
    boolean fourColor = activity.prefs.getInt("suit", 0) % 2 == 0;
    switch (suit) {
      case 'C':
        return fourColor ? 0xFF033080 : 0xFF000000;
      case 'D':
        return fourColor ? 0xFF0F752E : 0xFF9E0514;
      case 'H':
        return 0xFF9E0514;
      default:
        return 0xFF000000;
    }
  }

  /**
   * Maps the letter to a translation key, e.g. 'H' gives "suit.hearts"; a letter outside "SHCD"
   * gives index -1 and throws.
   */
  public String suitName(char suit) {
    return ui.translate("suit." + CardPicker.SUITS["SHCD".indexOf(suit)]);
  }

  /**
   * Text sizes scale with height. For example, height 50 gives 16 for the rank, 10.5 for the small
   * suit and 18.5 for the corner suit. The rank is the raw character, so 'T' stays "T" here,
   * unlike the other card views. A width above 25 widens the corner margin from 2 to 4 dp.
   */
  public ViewGroup makeMiniCard(String card, int width, int height) {
    // An empty card falls back to the small placeholder and ignores width and height.
    if (card.isEmpty()) return makeCardView(card, false);
    char suit = card.charAt(1);
    int color = suitColor(suit);
    FrameLayout cardView = new FrameLayout(activity);
    ViewFactory ui = this.ui;
    cardView.setBackground(ui.roundedStroke(ui.parseColorSetting("cardFace"), 5, ui.parseColorSetting("cardBorder")));
    LinearLayout stack = ui.newColumn();
    ViewFactory.addRow(stack, ui.makeText(card.substring(0, 1), height * 0.32f, color, true));
    ViewFactory.addRow(stack, ui.makeText(suitSymbol(suit), height * 0.21f, color, true));
    FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.TOP);
    topParams.setMargins(ui.dp(5f), ui.dp(3f), 0, 0);
    cardView.addView(stack, topParams);
    TextView corner = ui.makeText(suitSymbol(suit), height * 0.37f, color, true);
    FrameLayout.LayoutParams cornerParams = new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.BOTTOM);
    cornerParams.setMargins(0, 0, ui.dp(width > 25 ? 4f : 2f), ui.dp(3f));
    cardView.addView(corner, cornerParams);
    // The description uses rankLabel, so a ten is read as "10" even though the face shows "T".
    cardView.setContentDescription(rankLabel(card.charAt(0)) + " " + suitName(suit));
    return cardView;
  }

  /**
   * Stacks rank above suit with a 2 dp gap on the card-face background; the border colour is
   * passed separately so the picker can mark a selection.
   */
  public LinearLayout buildCardLayout(String rankText, String suitText, int rankSize, int suitSize, int textColor, int borderColor) {
    ViewFactory ui = this.ui;
    LinearLayout layout = ui.newColumn();
    layout.setGravity(Gravity.CENTER);
    ui.addSized(layout, ui.makeText(rankText, rankSize, textColor, true), -2, -2, 0);
    ui.addSized(layout, ui.makeText(suitText, suitSize, textColor, true), -2, -2, 2);
    layout.setBackground(ui.roundedStroke(ui.parseColorSetting("cardFace"), 8, borderColor));
    return layout;
  }

  /**
   * Rank label plus suit glyph, e.g. "TH" gives "10♥" with a text selector under styles 0 and 1,
   * or "10H" under styles 2 and up.
   */
  public String cardText(String card) { return rankLabel(card.charAt(0)) + suitSymbol(card.charAt(1)); }
}
