/*
 * Builds a horizontally scrolling row of small buttons for an AnalyzerPanel, in a large or compact
 * style fixed at construction. addButton picks background and text colours from the panel's
 * ViewFactory by selected and muted state. It then appends the button after any existing ones.
 */
package unnamed;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ButtonRow {

    public final AnalyzerPanel owner;
    public final HorizontalScrollView scroll;
    public final LinearLayout row;
    public final boolean isLarge;

    public ButtonRow(AnalyzerPanel panel, boolean large) {
        super();
        this.owner = panel;
        this.scroll = new HorizontalScrollView(panel.activity);
        this.row = panel.ui.newRow();
        this.isLarge = large;
        this.scroll.setHorizontalScrollBarEnabled(false);
        this.scroll.addView(this.row);
    }

    public final void addButton(String text, boolean selected, boolean muted, Runnable onClick) {
        ViewFactory theme = this.owner.ui;
        // Large: selected gets the positive colour at alpha 25, others highlight. Compact:
        // selected gets positive, others disabled. Text is positive (large) or warning (compact)
        // when selected, else muted or accent; muted only matters when unselected.
        int background;
        if(isLarge) {
            if(selected) {
                background = ViewFactory.withAlpha(theme.positive, 25);
            }
            else {
                background = theme.highlight;
            }
        }
        else if(selected) {
            background = theme.positive;
        }
        else {
            background = theme.disabled;
        }

        TextView button = theme.makeSmallButton(text, background, (selected ? (isLarge ? theme.positive : theme.warning) : (muted ? theme.muted : theme.accent)), onClick);
        // Large buttons get a minimum size of 105 by 35 dp and a rounded outline whose stroke is
        // positive when selected, divider otherwise.
        if(isLarge) {
            button.setMinimumWidth(theme.dp(105f));
            button.setMinimumHeight(theme.dp(35f));
            ViewFactory.applyRipple(button, theme.roundedStroke(background, 8f, (selected ? theme.positive : theme.divider)), onClick);
        }

        // -2 is WRAP_CONTENT for both sides; the first child gets no left margin, every later one
        // 5 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.leftMargin = theme.dp(this.row.getChildCount() == 0 ? 0f : 5f);
        this.row.addView(button, params);
        button.setSelected(selected);
    }
}
