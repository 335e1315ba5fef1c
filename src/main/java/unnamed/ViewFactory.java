/*
 * Builds the app's themed Android views: text, buttons, cards, rows, dividers, progress bars and
 * segmented controls, each sized in dp through dp() and colored from the instance's color fields.
 * Builders compose one another. makeButton uses makeText and applyTapStyle, which wraps a
 * solidBackground in a ripple, and makeCardLayout uses newColumn, setPaddingDp and roundedStroke.
 * The chromeTheme and lightTheme flags choose among color fields in several builders, with fixed
 * colors for the dark theme. The constructor stores only the activity, so the color fields read 0
 * and strings reads null until they are assigned.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.function.IntConsumer;

import org.json.JSONObject;

/** Builds themed views, drawables and layout rows for the app's screens. */
public final class ViewFactory {

  /** Hosting activity. */
  public final MainActivity activity;

  /** Theme color values keyed by name. */
  public JSONObject strings;

  /**
   * Color of addDivider lines and, at alpha 148, of card strokes in makeCardLayout.
   */
  public int divider;

  /**
   * Text color of a checked choice button in the chrome theme.
   */
  public int warning;

  /**
   * Fill of unchecked choice buttons and of the progress bar track.
   */
  public int disabled;

  public int primary;

  /**
   * Progress fill outside the chrome theme.
   */
  public int selected;

  /**
   * Used in the chrome theme for checked choice fills, the progress fill and selected segment
   * text, and in every theme for the arrow glyph in makeArrowRow.
   */
  public int positive;

  /**
   * Color of captions, the trailing text of split rows and unselected segments in the chrome
   * theme.
   */
  public int muted;

  /**
   * Fill of a checked choice button outside the chrome theme.
   */
  public int neutral;

  /**
   * Fill of cards and arrow-row tap backgrounds, and of the selected segment in the light theme.
   */
  public int highlight;

  /**
   * Text color of a checked choice button outside the chrome theme.
   */
  public int negative;

  /**
   * Default text color for labels, headings, summary values and non-chrome segments.
   */
  public int accent;

  public int scale;

  /**
   * Segmented control track color in the light and chrome themes.
   */
  public int surface;

  public boolean lightTheme;

  /**
   * Wherever both flags are checked, chromeTheme takes precedence over lightTheme. Neither is set in
   * the dark theme.
   */
  public boolean chromeTheme;

  public ViewFactory(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  /** Gives the view a ripple over the drawable and runs the action on click. */
  public static void applyRipple(View targetView, GradientDrawable background, Runnable runnable) {
    // With a null mask, the ripple is clipped to background, so rounded corners are kept. Focusable lets
    // keyboard focus reach the click.
    targetView.setBackground(new RippleDrawable(ColorStateList.valueOf(654311423), background, null));
    targetView.setFocusable(true);
    // Each call sets a new listener, replacing any click listener the view had before.
    targetView.setOnClickListener(new RunnableClickListener(runnable));
  }

  public static void addRow(LinearLayout parent, View child) {
    parent.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  /** Replaces the alpha channel of a color. */
  public static int withAlpha(int color, int alpha) {
    // Keeps the low 24 color bits and puts alpha in the top byte. For example,
    // withAlpha(0xFF112233, 148) gives 0x94112233. Bits of alpha above 255 are shifted out.
    return (color & 16777215) | (alpha << 24);
  }

  public static void setEnabledDimmed(View view, boolean enabled) {
    view.setEnabled(enabled);
    // A disabled view is drawn at 42% opacity, and an enabled one at full opacity.
    view.setAlpha(enabled ? 1.0f : 0.42f);
  }

  public final GradientDrawable makeGradient(int topColor, int bottomColor, float radius, int strokeColor) {
    // Top-to-bottom gradient whose corner radius is scaled by dp and whose stroke is 1 dp wide.
    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {topColor, bottomColor});
    drawable.setCornerRadius(dp(radius));
    drawable.setStroke(this.dp(1.0f), strokeColor);
    return drawable;
  }

  public final void addSpacer(LinearLayout parent) {
    // Zero width with weight 1, so in a horizontal parent the spacer takes the leftover width and
    // pushes later children to the end.
    parent.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1.0f));
  }

  public final LinearLayout buildSummaryRow(String label, String detail, String value, int color) {
    // 16 dp corners and 12 dp padding, at least 120 dp tall, with content centered vertically.
    LinearLayout card = this.makeCardLayout(16, 12);
    card.setMinimumHeight(this.dp(120.0f));
    card.setGravity(Gravity.CENTER_VERTICAL);
    ViewFactory.addRow(card, this.makeText(label, 19.0f, color, true));
    TextView valueView = this.makeText(value, 20.0f, accent, true);
    // The value stays on one line and is cut with an ellipsis at the end when it is too long.
    valueView.setMaxLines(1);
    valueView.setEllipsize(TextUtils.TruncateAt.END);
    this.addWithTopMargin(card, valueView, 8);
    this.addWithTopMargin(card, this.makeCaption(detail), 7);
    return card;
  }

  /** Looks up a localized string by key, formatted with the given arguments. */
  public final String translate(String key, Object... args) {
    // Delegates to the activity's localizer, which fills the arguments into the string for key.
    return activity.localizer.getString(key, args);
  }

  public final void applyTapStyle(View targetView, int color, float radius, Runnable runnable) {
    // Rounded solid background of the given color under a ripple, with runnable as the click
    // action.
    ViewFactory.applyRipple(targetView, this.solidBackground(color, radius), runnable);
  }

  public final TextView makeLabel(String text) {
    return makeText(text, 15.0f, accent, false);
  }

  public final TextView makeHeading(String text) {
    return makeText(text, 17.0f, accent, true);
  }

  public final LinearLayout makeSplitRow(String leadText, String trailText) {
    LinearLayout row = this.newRow();
    // The leading text gets weight 1, so the trailing muted text sits at the row's right end.
    this.addWeighted(row, this.makeText(leadText, 15.0f, accent, false), 0);
    row.addView(this.makeText(trailText, 15.0f, muted, false));
    return row;
  }

  public final void addWeighted(LinearLayout parent, View child, int spacingDp) {
    // Width 0 with weight 1, so children added this way share the parent's free width equally.
    // spacingDp becomes the left margin.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    params.leftMargin = this.dp(spacingDp);
    parent.addView(child, params);
  }

  public final void addWithTopMargin(LinearLayout parent, View child, int topMarginDp) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.topMargin = this.dp(topMarginDp);
    parent.addView(child, params);
  }

  public final GradientDrawable solidBackground(int color, float radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(color);
    drawable.setCornerRadius(this.dp(radius));
    return drawable;
  }

  public final TextView makeButton(String text, int bg, int fg, Runnable runnable) {
    // A 16 sp bold centered label, at least 50 dp tall, with 12 by 9 dp padding and 14 dp rounded
    // corners.
    TextView view = makeText(text, 16.0f, fg, true);
    view.setGravity(Gravity.CENTER);
    view.setMinHeight(this.dp(50.0f));
    this.setPaddingDp(view, 12, 9);
    this.applyTapStyle(view, bg, 14.0f, runnable);
    return view;
  }

  public final TextView makeChoiceButton(String text, boolean isChecked, Runnable runnable) {
    if (isChecked) {
      // A checked button is filled with positive and written in warning in the chrome theme, and
      // with neutral and negative otherwise. An unchecked one uses disabled with accent in every
      // theme.
      int bg = chromeTheme ? positive : neutral;
      return this.makeButton(text, bg, chromeTheme ? warning : negative, runnable);
    }

    return this.makeButton(text, disabled, accent, runnable);
  }

  public final TextView makeLargeButton(String text, int bg, int fg, Runnable runnable) {
    TextView button = this.makeButton(text, bg, fg, runnable);
    button.setMinHeight(this.dp(62.0f));
    // Repeats the tap styling with 40 dp corners, replacing the 14 dp background from makeButton
    // while keeping the same runnable.
    this.applyTapStyle(button, bg, 40.0f, runnable);
    return button;
  }

  public final TextView makeCaption(String text) {
    return makeText(text, 13.0f, muted, false);
  }

  /** Negative sizes are layout constants such as MATCH_PARENT and are passed through unscaled. */
  public final void addSized(LinearLayout parent, View child, int widthDp, int heightDp, int topMarginDp) {
    int width = widthDp >= 0 ? dp(widthDp) : widthDp;
    int height = heightDp >= 0 ? dp(heightDp) : heightDp;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    // Centers the child horizontally in a vertical parent.
    params.gravity = Gravity.CENTER_HORIZONTAL;
    params.topMargin = this.dp(topMarginDp);
    parent.addView(child, params);
  }

  public final int themeColor() {
    if (this.chromeTheme) {
      // The chrome theme reads its color from strings, while the light and dark themes use fixed
      // values.
      return this.parseColorSetting("chrome");
    }

    if (this.lightTheme) {
      return -1448998;
    }

    return -14144204;
  }

  public final int parseColorSetting(String key) {
    // A missing key falls back to #000000. Text that Color.parseColor cannot read makes it throw
    // IllegalArgumentException.
    return Color.parseColor(this.strings.optString(key, "#000000"));
  }

  public final LinearLayout newColumn() {
    LinearLayout col = new LinearLayout(activity);
    col.setOrientation(LinearLayout.VERTICAL);
    return col;
  }

  public final void addDivider(LinearLayout parent, int marginDp) {
    View line = new View(activity);
    line.setBackgroundColor(this.divider);
    // The height of 0.65 dp is rounded by dp. Density 1 or 2 gives a 1 px line, and density 3
    // gives 2 px. The same margin goes above and below.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dp(0.65f));
    params.topMargin = this.dp((float) marginDp);
    params.bottomMargin = this.dp((float) marginDp);
    parent.addView(line, params);
  }

  /** Converts density-independent pixels to pixels. */
  public final int dp(float value) {
    float density = activity.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel. For example, 16 dp at density 2.75 is 44 px.
    return Math.round(value * density);
  }

  public final void addHeading(LinearLayout parent, String title, String caption) {
    TextView heading = this.makeHeading(title);
    // Marks the title as a heading for accessibility services. The caption is added only when
    // non-null and non-empty.
    heading.setAccessibilityHeading(true);
    ViewFactory.addRow(parent, heading);
    if (caption != null && !caption.isEmpty()) {
      this.addWithTopMargin(parent, this.makeCaption(caption), 4);
    }
  }

  public final TextView makeText(String text, float sizeSp, int color, boolean bold) {
    TextView view = new TextView(this.activity);
    view.setText(text);
    view.setTextColor(color);
    view.setTextSize(sizeSp);
    // Removing font padding tightens line boxes. Bold text uses the sans-serif-medium family
    // instead of a bold style.
    view.setIncludeFontPadding(false);
    if (bold) {
      view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    return view;
  }

  public final LinearLayout makeArrowRow(String title, String detail, Runnable action) {
    LinearLayout row = this.newRow();
    this.setPaddingDp(row, 14, 13);
    LinearLayout body = this.newColumn();
    ViewFactory.addRow(body, this.makeHeading(title));
    if (detail != null && !detail.isEmpty()) {
      this.addWithTopMargin(body, this.makeCaption(detail), 5);
    }

    this.addWeighted(row, body, 0);
    // A trailing › glyph in the positive color marks the row as navigable.
    row.addView(this.makeText("\u203a", 23.0f, positive, true));
    this.applyTapStyle(row, highlight, 12.0f, action);
    return row;
  }

  public final GradientDrawable roundedStroke(int backgroundColor, float radius, int strokeColor) {
    GradientDrawable drawable = this.solidBackground(backgroundColor, radius);
    // Same rounded fill as solidBackground, plus a 1 dp stroke.
    drawable.setStroke(this.dp(1.0f), strokeColor);
    return drawable;
  }

  public final void setPaddingDp(View view, int horizontalDp, int verticalDp) {
    view.setPadding(
            this.dp((float) horizontalDp),
            this.dp((float) verticalDp),
            this.dp((float) horizontalDp),
            this.dp((float) verticalDp));
  }

  public final LinearLayout makePanel() {
    return this.makeCardLayout(16, 14);
  }

  public final LinearLayout makeCardLayout(int radius, int paddingDp) {
    LinearLayout card = this.newColumn();
    this.setPaddingDp(card, paddingDp, paddingDp);
    card.setBackground(
            this.roundedStroke(highlight, (float) radius, ViewFactory.withAlpha(divider, 148)));
    return card;
  }

  public final TextView makeSmallButton(String buttonLabel, int bg, int fg, Runnable runnable) {
    TextView button = this.makeText(buttonLabel, 13.0f, fg, true);
    button.setGravity(Gravity.CENTER);
    button.setMinHeight(this.dp(28.0f));
    this.setPaddingDp(button, 9, 5);
    // Compact 13 sp button, at least 28 dp tall, with 28 dp corners, so short labels look like
    // pills.
    this.applyTapStyle(button, bg, 28.0f, runnable);
    return button;
  }

  public final void addProgressBar(LinearLayout parent, double progress, int topMarginDp) {
    ProgressBar bar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleHorizontal);
    // A max of 1000 maps the fraction to per-mille steps.
    bar.setMax(1000);

    // Clamps to 0 through 1 before scaling. For example, 0.4567 becomes 457, 1.3 becomes 1000 and
    // -0.2 becomes 0. NaN passes the clamps as NaN, and Math.round turns it into 0.
    double clamped = Math.max(0.0, Math.min(progress, 1.0)) * 1000.0;
    bar.setProgress((int) Math.round(clamped));
    bar.setProgressTintList(
            ColorStateList.valueOf(chromeTheme ? positive : selected));
    bar.setProgressBackgroundTintList(ColorStateList.valueOf(disabled));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dp(5.0f));
    params.topMargin = this.dp((float) topMarginDp);
    parent.addView(bar, params);
  }

  public final LinearLayout newRow() {
    LinearLayout row = new LinearLayout(activity);
    // Keeps LinearLayout's default horizontal orientation and centers children vertically.
    row.setGravity(Gravity.CENTER_VERTICAL);
    return row;
  }

  public final LinearLayout makeSegmentedControl(
          String[] options, int selectedIndex, IntConsumer onSelect) {
    LinearLayout controlRow = this.newRow();
    this.setPaddingDp(controlRow, 2, 2);
    // The track is surface in the light and chrome themes and a fixed color in the dark theme,
    // with 2 dp padding and 18 dp corners.
    controlRow.setBackground(
            this.solidBackground(lightTheme || chromeTheme ? surface : -14210512, 18.0F));
    // The selected segment uses the theme color in the chrome theme, highlight in the light themes,
    // and a fixed color in the dark theme.
    int selectedColor = chromeTheme ? this.themeColor() : lightTheme ? highlight : -10328980;

    // A selectedIndex outside 0 to length - 1 leaves every segment unselected.
    for (int i = 0; i < options.length; i++) {
      boolean isSelected = i == selectedIndex;
      // In the chrome theme, text is positive when selected and muted otherwise. Other themes use
      // accent. Only the selected segment is bold.
      TextView option =
              this.makeText(
                      options[i],
                      13.0F,
                      chromeTheme ? (isSelected ? positive : muted) : accent,
                      isSelected);
      option.setGravity(Gravity.CENTER);
      option.setMinHeight(this.dp(29.0F));
      this.setPaddingDp(option, 4, 6);
      // Unselected segments get a transparent background but still ripple. Each action is
      // built from onSelect and the index i.
      this.applyTapStyle(option, isSelected ? selectedColor : Color.TRANSPARENT, 16.0F, new LanguagePickerRunnable(onSelect, i, 1));
      // Sets the view's selected state, which state-aware drawables and accessibility can read.
      option.setSelected(isSelected);
      this.addWeighted(controlRow, option, 0);
    }

    return controlRow;
  }
}
