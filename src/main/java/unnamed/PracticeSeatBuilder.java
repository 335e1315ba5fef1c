package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

/**
 * Builds the practice-table views for a TrainingScreen. The peek toggle starts from the
 * "tablePeek" preference (default false), and style starts as "balanced".
 */
public final class PracticeSeatBuilder {
    public final TrainingScreen host;
    public final boolean hero;
    public String style;
    public boolean peekEnabled;
    public JSONObject peekData;

    public PracticeSeatBuilder(TrainingScreen host, boolean hero) {
        this.host = host;
        this.style = "balanced";
        this.peekEnabled = host.activity.prefs.getBoolean("tablePeek", false);
        this.hero = hero;
    }

    /**
     * Adds one numbered row per action, counting from 1. An empty history adds nothing, not even
     * the heading. An amount is shown only when positive, and a missing amount reads as 0.
     */
    public final void addActionHistory(LinearLayout container, JSONObject state) {
        TrainingScreen trainingScreen2 = this.host;
        AnalyzerPanel analyzer = trainingScreen2.analyzer;
        ViewFactory ui2 = trainingScreen2.ui;
        ArrayList actions = JsonHelper.getArray("actionHistory", state);
        if (!actions.isEmpty()) {
            String heading = ui2.translate("master_training.line");
            TextView textView2 = ui2.makeHeading(heading);
            ui2.addWithTopMargin(container, textView2, 12);
            Iterator iterator = actions.iterator();

            int step;
            for(step = 0; iterator.hasNext(); ) {
                JSONObject action = (JSONObject) iterator.next();
                LinearLayout row = ui2.newRow();
                step++;
                TextView chip = trainingScreen2.createChip(Integer.toString(step), 24);
                chip.setTextSize(12.0F);
                row.addView(chip, new LinearLayout.LayoutParams(ui2.dp(24.0F), ui2.dp(24.0F)));
                StringBuilder label = new StringBuilder();
                label.append(analyzer.streetLabel(action.optString("street"))).append(" \u00b7 ").append(analyzer.positionLabel(action.optString("actorPosition"))).append(" \u00b7 ")
                        .append(analyzer.actionLabel(action.optString("kind")));
                TextView labelView = ui2.makeText(label.toString(), 15.0F, ui2.accent, true);
                ui2.addWeighted(row, labelView, 8);
                double amount = action.optDouble("amount", 0.0D);
                if (amount > 0.0D) {
                    row.addView(ui2.makeCaption(trainingScreen2.activity.formatAmount(amount)));
                }

                ui2.addWithTopMargin(container, row, 8);
            }

        }
    }

    public final void requestPeek(String method, JSONObject params) {
        // The response is handled by TableViewBinder with mode 1.
        this.host.activity.request(method, params, new TableViewBinder(this, 1));
    }

    public final void addPeekToggle(LinearLayout container, boolean refresh) {
        TrainingScreen trainingScreen2 = this.host;
        ViewFactory ui2 = trainingScreen2.ui;
        LinearLayout row = ui2.newRow();
        LinearLayout column = ui2.newColumn();
        String label = ui2.translate("practice_table.peek_title");
        TextView titleView = ui2.makeText(label, 15.0F, ui2.accent, true);
        ViewFactory.addRow(column, titleView);
        label = ui2.translate("practice_table.peek_detail");
        TextView detailView = ui2.makeText(label, 12.0F, ui2.muted, false);
        ui2.addWithTopMargin(column, detailView, 3);
        ui2.addWeighted(row, column, 0);
        Switch peekSwitch = new Switch(trainingScreen2.activity);
        label = ui2.translate("practice_table.peek_title");
        peekSwitch.setContentDescription(label);
        peekSwitch.setChecked(this.peekEnabled);
        peekSwitch.setOnCheckedChangeListener(new PeekToggleListener(this, refresh));
        row.addView(peekSwitch, new LinearLayout.LayoutParams(ui2.dp(62.0F), ui2.dp(36.0F)));
        ui2.addWithTopMargin(container, row, 14);
    }

    /**
     * peekData must be set before this is called; the finished flag, stack and villain cards are
     * read from it. A seat is highlighted only for the hero while the hand is not finished.
     */
    public final void addSeat(FrameLayout table, JSONObject seat, boolean isHero) {
        TrainingScreen trainingScreen2 = this.host;
        AnalyzerPanel analyzer = trainingScreen2.analyzer;
        MainActivity activity2 = trainingScreen2.activity;
        ViewFactory ui2 = trainingScreen2.ui;
        boolean active = isHero && !this.peekData.optBoolean("finished");
        // The hero's seat is read from "position" and the opponent's from "opponentPosition".
        String position = seat.optString(isHero ? "position" : "opponentPosition");
        LinearLayout row = ui2.newRow();
        ui2.setPaddingDp(row, 8, 6);
        int fill = ui2.highlight;
        float radius = 14.0F;
        int positive = ui2.positive;
        int stroke;
        if (active) {
            stroke = positive;
        } else {
            stroke = ui2.divider;
        }

        Drawable background = ui2.roundedStroke(fill, radius, stroke);
        row.setBackground(background);
        View icon = new IconView(activity2, isHero ? "me" : "table", active ? positive : ui2.muted);
        ui2.setPaddingDp(icon, 6, 6);
        int iconColor = ui2.surface;
        if (active) {
            iconColor = ViewFactory.withAlpha(positive, 40);
        }

        icon.setBackground(ui2.solidBackground(iconColor, 16.0F));
        row.addView(icon, new LinearLayout.LayoutParams(ui2.dp(32.0F), ui2.dp(32.0F)));
        LinearLayout column = ui2.newColumn();
        StringBuilder title = new StringBuilder();
        String seatKey;
        if (isHero) {
            seatKey = "practice_table.hero_seat";
        } else {
            seatKey = "practice_table.villain_seat";
        }

        title.append(ui2.translate(seatKey)).append("  ").append(analyzer.positionLabel(position));
        TextView titleView = ui2.makeText(title.toString(), 15.0F, ui2.accent, true);
        titleView.setMaxLines(1);
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        titleView.setEllipsize(truncateAt);
        ViewFactory.addRow(column, titleView);
        // A missing stack shows as 100.
        String stack = ui2.translate("practice_table.stack", activity2.formatAmount(this.peekData.optDouble(isHero ? "heroStack" : "villainStack", 100.0D)));
        TextView stackView = ui2.makeText(stack, 11.0F, ui2.muted, false);
        stackView.setMaxLines(1);
        stackView.setEllipsize(truncateAt);
        ui2.addWithTopMargin(column, stackView, 3);
        ui2.addWeighted(row, column, 8);
        // The dealer chip appears only when the position is exactly "BTN".
        if (position.equals("BTN")) {
            TextView dealer = this.host.createChip("D", 22);
            row.addView(dealer, new LinearLayout.LayoutParams(ui2.dp(22.0F), ui2.dp(22.0F)));
        }

        List cards;
        if (isHero) {
            cards = JsonHelper.stringList("heroCards", seat);
        } else {
            cards = JsonHelper.stringList("villain", this.peekData);
        }

        // Always draws exactly two card slots. A missing card is drawn from an empty string, and
        // cards beyond the second are ignored.
        for(int index = 0; index < 2; ++index) {
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ui2.dp(34.0F), ui2.dp(46.0F));
            cardParams.leftMargin = ui2.dp(4.0F);
            String card;
            if (index < cards.size()) {
                card = (String)cards.get(index);
            } else {
                card = "";
            }

            row.addView(analyzer.cardPicker.makeMiniCard(card, 34, 46), cardParams);
        }

        // hero sits at the bottom, the opponent at the top, both centered
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(-1, -2, 1 | (isHero ? 80 : 48));
        rowParams.setMargins(ui2.dp(30.0F), ui2.dp(9.0F), ui2.dp(30.0F), ui2.dp(9.0F));
        table.addView(row, rowParams);
    }

    public final TextView createBadge(String text) {
        ViewFactory ui2 = this.host.ui;
        TextView textView2 = ui2.makeText(text, 12.0F, ui2.negative, true);
        ui2.setPaddingDp(textView2, 9, 5);
        // -16777216 is opaque black, passed to withAlpha with 64 to give a dark translucent
        // backing.
        textView2.setBackground(ui2.solidBackground(ViewFactory.withAlpha(-16777216, 64), 18.0F));
        return textView2;
    }
}
