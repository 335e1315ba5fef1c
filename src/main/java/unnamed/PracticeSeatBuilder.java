/*
 * Builds the practice table's views: the numbered action history, the peek switch, one seat row
 * per player, and badges. It draws layout helpers, labels and the activity from the host
 * `TrainingScreen`. The state field holds the current hand's JSON and must be set before seats are
 * built. Requests go through the host activity, and replies go to `TableViewBinder` with code 1.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class PracticeSeatBuilder {
    public final TrainingScreen host;
    public final boolean tableMode;
    public String style;
    public boolean peekEnabled;
    public JSONObject state;

    public PracticeSeatBuilder(TrainingScreen host, boolean tableMode) {
        this.host = host;
        this.style = "balanced";
        // The peek switch starts from the stored "tablePeek" preference, which defaults to false.
        this.peekEnabled = host.activity.prefs.getBoolean("tablePeek", false);
        this.tableMode = tableMode;
    }

    /**
     * Adds nothing, not even the heading, when "actionHistory" is empty.
     */
    public final void addActionHistory(LinearLayout container, JSONObject spot) {
        TrainingScreen screen = this.host;
        AnalyzerPanel analyzer = screen.analyzer;
        ViewFactory ui = screen.ui;
        ArrayList actions = JsonHelper.getArray("actionHistory", spot);
        if (!actions.isEmpty()) {
            TextView headingView = ui.makeHeading(ui.translate("master_training.line"));
            ui.addWithTopMargin(container, headingView, 12);
            Iterator iterator = actions.iterator();

            int step;
            for(step = 0; iterator.hasNext(); ) {
                JSONObject action = (JSONObject) iterator.next();
                LinearLayout row = ui.newRow();
                // Incremented before the chip is made, so numbering starts at 1.
                step++;
                TextView chip = screen.createChip(Integer.toString(step), 24);
                chip.setTextSize(12.0F);
                row.addView(chip, new LinearLayout.LayoutParams(ui.dp(24.0F), ui.dp(24.0F)));
                StringBuilder label = new StringBuilder();
                // Each row reads "street · position · action" with localized labels.
                label.append(analyzer.streetLabel(action.optString("street"))).append(" \u00b7 ").append(analyzer.positionLabel(action.optString("actorPosition"))).append(" \u00b7 ")
                        .append(analyzer.actionLabel(action.optString("kind")));
                TextView labelView = ui.makeText(label.toString(), 15.0F, ui.accent, true);
                ui.addWeighted(row, labelView, 8);
                // A missing amount reads as 0.0, and no caption is added unless the amount is
                // positive.
                double amount = action.optDouble("amount", 0.0D);
                if (amount > 0.0D) {
                    row.addView(ui.makeCaption(screen.activity.formatAmount(amount)));
                }

                ui.addWithTopMargin(container, row, 8);
            }

        }
    }

    public final void request(String method, JSONObject params) {
        this.host.activity.request(method, params, new TableViewBinder(this, 1));
    }

    /**
     * The switch starts from `peekEnabled`; changes go to `PeekToggleListener`, which receives the
     * refresh flag.
     */
    public final void addPeekToggle(LinearLayout container, boolean refresh) {
        TrainingScreen screen = this.host;
        ViewFactory ui = screen.ui;
        LinearLayout row = ui.newRow();
        LinearLayout column = ui.newColumn();
        TextView titleView = ui.makeText(ui.translate("practice_table.peek_title"), 15.0F, ui.accent, true);
        ViewFactory.addRow(column, titleView);
        TextView detailView = ui.makeText(ui.translate("practice_table.peek_detail"), 12.0F, ui.muted, false);
        ui.addWithTopMargin(column, detailView, 3);
        ui.addWeighted(row, column, 0);
        Switch peekSwitch = new Switch(screen.activity);
        peekSwitch.setContentDescription(ui.translate("practice_table.peek_title"));
        peekSwitch.setChecked(this.peekEnabled);
        peekSwitch.setOnCheckedChangeListener(new PeekToggleListener(this, refresh));
        row.addView(peekSwitch, new LinearLayout.LayoutParams(ui.dp(62.0F), ui.dp(36.0F)));
        ui.addWithTopMargin(container, row, 14);
    }

    /**
     * state must be set before this is called; the finished flag, stack and villain cards are
     * read from it. A seat is highlighted only for the hero while the hand is not finished.
     */
    public final void addSeat(FrameLayout table, JSONObject seat, boolean isHero) {
        TrainingScreen screen = this.host;
        AnalyzerPanel analyzer = screen.analyzer;
        MainActivity activity = screen.activity;
        ViewFactory ui = screen.ui;
        // Reads "finished" from state, so state must not be null here.
        boolean active = isHero && !this.state.optBoolean("finished");
        // Both players' positions come from the same seat object, under different keys.
        String position = seat.optString(isHero ? "position" : "opponentPosition");
        LinearLayout row = ui.newRow();
        ui.setPaddingDp(row, 8, 6);
        int fill = ui.highlight;
        float radius = 14.0F;
        int positive = ui.positive;
        int stroke;
        if (active) {
            stroke = positive;
        } else {
            stroke = ui.divider;
        }

        Drawable background = ui.roundedStroke(fill, radius, stroke);
        row.setBackground(background);
        // The icon and its backing use the positive colour for the active hero; other seats get
        // the muted icon and the surface backing.
        View icon = new IconView(activity, isHero ? "me" : "table", active ? positive : ui.muted);
        ui.setPaddingDp(icon, 6, 6);
        int iconColor = ui.surface;
        if (active) {
            iconColor = ViewFactory.withAlpha(positive, 40);
        }

        icon.setBackground(ui.solidBackground(iconColor, 16.0F));
        row.addView(icon, new LinearLayout.LayoutParams(ui.dp(32.0F), ui.dp(32.0F)));
        LinearLayout column = ui.newColumn();
        StringBuilder title = new StringBuilder();
        String seatKey;
        if (isHero) {
            seatKey = "practice_table.hero_seat";
        } else {
            seatKey = "practice_table.villain_seat";
        }

        title.append(ui.translate(seatKey)).append("  ").append(analyzer.positionLabel(position));
        TextView titleView = ui.makeText(title.toString(), 15.0F, ui.accent, true);
        titleView.setMaxLines(1);
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        titleView.setEllipsize(truncateAt);
        ViewFactory.addRow(column, titleView);
        // A missing stack defaults to 100.0 before formatting.
        String stack = ui.translate("practice_table.stack", activity.formatAmount(this.state.optDouble(isHero ? "heroStack" : "villainStack", 100.0D)));
        TextView stackView = ui.makeText(stack, 11.0F, ui.muted, false);
        stackView.setMaxLines(1);
        stackView.setEllipsize(truncateAt);
        ui.addWithTopMargin(column, stackView, 3);
        ui.addWeighted(row, column, 8);
        // A missing position reads as an empty string, so no dealer chip is added.
        if (position.equals("BTN")) {
            TextView dealer = this.host.createChip("D", 22);
            row.addView(dealer, new LinearLayout.LayoutParams(ui.dp(22.0F), ui.dp(22.0F)));
        }

        List cards;
        if (isHero) {
            // Hero cards come from the seat, while villain cards come from the state's "villain"
            // list.
            cards = JsonHelper.stringList("heroCards", seat);
        } else {
            cards = JsonHelper.stringList("villain", this.state);
        }

        // Always adds two card slots; missing cards become empty strings, so a single known card
        // leaves the second slot blank.
        for(int index = 0; index < 2; ++index) {
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ui.dp(34.0F), ui.dp(46.0F));
            cardParams.leftMargin = ui.dp(4.0F);
            String card;
            if (index < cards.size()) {
                card = (String)cards.get(index);
            } else {
                card = "";
            }

            row.addView(analyzer.cardPicker.makeMiniCard(card, 34, 46), cardParams);
        }

        // hero sits at the bottom, the opponent at the top, both centered
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_HORIZONTAL | (isHero ? Gravity.BOTTOM : Gravity.TOP));
        rowParams.setMargins(ui.dp(30.0F), ui.dp(9.0F), ui.dp(30.0F), ui.dp(9.0F));
        table.addView(row, rowParams);
    }

    public final TextView createBadge(String text) {
        ViewFactory ui = this.host.ui;
        // Text uses the UI's negative colour in bold.
        TextView badge = ui.makeText(text, 12.0F, ui.negative, true);
        ui.setPaddingDp(badge, 9, 5);
        // Black, passed to withAlpha with 64 to give a dark translucent backing.
        badge.setBackground(ui.solidBackground(ViewFactory.withAlpha(Color.BLACK, 64), 18.0F));
        return badge;
    }
}
