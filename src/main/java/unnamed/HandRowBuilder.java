/*
 * Builds the position cards for preflop training and filters table configs by scenario. buildRow
 * asks the owner for spot counts under the selected config. It then lays out a card with a
 * position chip, a label, the hand count, the right and wrong counts and a success rate, and a tap
 * runs a PositionCardTask. buildRow casts owner to TrainingScreen, so it needs an owner that is
 * one.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;

public final class HandRowBuilder {

    public final Object owner;
    public TableConfig selectedConfig;
    /**
     * IndexSelectionConsumer sets mode from a picker, and mode 1 turns on the lock for
     * non-members.
     */
    public int mode;
    public final ArrayList tableConfigs;

    public HandRowBuilder(PanelBuilder panelBuilder, ArrayList configs, TableConfig tableConfig, int mode) {
        this.owner = panelBuilder;
        this.tableConfigs = configs;
        this.selectedConfig = tableConfig;
        this.mode = mode;
    }

    public LinearLayout buildRow(String scenario, String position) {
        // countSpots returns the total first and the correct count second.
        int[] counts = ((TrainingScreen) this.owner).countSpots(scenario, position, this.selectedConfig);
        int total = counts[0];
        int correct = counts[1];
        MainActivity mainActivity = ((TrainingScreen) this.owner).activity;
        ViewFactory ui = ((TrainingScreen) this.owner).ui;
        boolean locked;
        // A row is locked only in mode 1, for any position except HJ, when the account's member
        // flag is false or absent; HJ stays open to everyone.
        if (this.mode == 1 && !position.equals("HJ") && !mainActivity.account.optBoolean("member")) {
            locked = true;
        } else {
            locked = false;
        }
        LinearLayout card = ui.makeCardLayout(14, 12);
        card.setMinimumHeight(ui.dp(108.0f));

        LinearLayout header = ui.newRow();
        header.addView(((TrainingScreen) this.owner).createChip(position, 42), new LinearLayout.LayoutParams(ui.dp(42.0f), ui.dp(42.0f)));

        LinearLayout titleColumn = ui.newColumn();
        TextView title = ui.makeText(((TrainingScreen) this.owner).analyzer.positionLabel(position), 15.0f, ui.accent, true);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        ViewFactory.addRow(titleColumn, title);

        ui.addWithTopMargin(titleColumn, ui.makeText(ui.translate("preflop_training.hands", total), 12.0f, ui.muted, false), 3);
        ui.addWeighted(header, titleColumn, 8);
        header.addView(new IconView(mainActivity, locked ? "lock" : "forward", ui.muted), new LinearLayout.LayoutParams(ui.dp(13.0f), ui.dp(13.0f)));
        ViewFactory.addRow(card, header);

        LinearLayout statsRow = ui.newRow();
        statsRow.addView(ui.makeText("\u2713  " + correct, 12.0f, ui.selected, true));
        TextView wrongText = ui.makeText("\u00D7  " + (total - correct), 12.0f, ui.scale, true);
        wrongText.setPadding(ui.dp(12.0f), 0, 0, 0);
        statsRow.addView(wrongText);
        ui.addSpacer(statsRow);
        // With a total of 0 a dash is shown instead of dividing by zero. For example, 3 correct of
        // 4 passes 0.75 to formatPercent.
        statsRow.addView(ui.makeText(total == 0 ? "\u2013" : JsonHelper.formatPercent((double) correct / total), 12.0f, ui.muted, true));
        ui.addWithTopMargin(card, statsRow, 9);
        // The tap task receives locked, scenario and position, so it acts on the same row state
        // drawn here.
        ViewFactory.applyRipple(card, ui.roundedStroke(ui.highlight, 14.0f, ui.divider), new PositionCardTask(this, locked, scenario, position));
        return card;
    }

    public TableConfig[] filterConfigs(String scenario) {
        // Maps each stored item with JsonFieldMapper 6, keeps the ones JsonFieldFilter accepts for
        // the scenario, and collects them into an array through ArrayFactory 7.
        return (TableConfig[]) tableConfigs.stream().map(new JsonFieldMapper(6)).filter(new JsonFieldFilter(scenario, 2)).toArray(new ArrayFactory(7));
    }

    public HandRowBuilder(TrainingScreen trainingScreen, ArrayList configs) {
        this.owner = trainingScreen;
        // This form starts from DEFAULT, sixMax at 100, and leaves mode at 0.
        this.selectedConfig = TableConfig.DEFAULT;
        this.tableConfigs = configs;
    }
}
