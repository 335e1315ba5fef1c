/*
 * Fills a detail container with a preflop range preview. A header card shows the scenario and
 * hero, a context line, a hero chip and a hand counter. Below it come the analyzer's range strip
 * and coverage legend, a coverage summary caption and a large start button. The payload supplies
 * villain, raise, call, ev, coverage and combos, and the table supplies size and stack depth.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class RangePreviewLayout implements Consumer {

  public final TableConfig table;

  public final JSONObject payload;

  public final String scenario;

  public final boolean targetLimited;

  public final TrainingScreen host;

  public final String hero;

  public RangePreviewLayout(
          TrainingScreen host,
          String scenario,
          String hero,
          TableConfig table,
          JSONObject payload,
          boolean targetLimited) {
    this.host = host;
    this.scenario = scenario;
    this.hero = hero;
    this.table = table;
    this.payload = payload;
    this.targetLimited = targetLimited;
  }

  @Override
  public final void accept(Object layoutObject) {
    LinearLayout container = (LinearLayout) layoutObject;
    TrainingScreen screen = host;
    AnalyzerPanel analyzer = screen.analyzer;
    ViewFactory factory = screen.ui;
    // Outer card with 16 dp corners and 14 dp padding, the same values makePanel uses.
    LinearLayout panel = factory.makeCardLayout(16, 14);
    LinearLayout header = factory.newRow();

    LinearLayout labels = factory.newColumn();
    // Only open_raise counts as an open, and anything else is treated as a three-bet.
    String scenarioLabel = factory.translate("preflop_training.scenario." + scenario);
    boolean isOpenRaise = scenario.equals("open_raise");
    ViewFactory.addRow(labels,
            factory.makeText(scenarioLabel + " \u00b7 " + hero,
                    20.0F,
                    factory.accent,
                    true));
    // Only nineMax maps to the nine-max label, and any other size shows six-max.
    String tableLabel = factory.translate(
            table.tableSize.equals("nineMax")
                    ? "table_size.nine_max"
                    : "table_size.six_max");
    int depth = table.effectiveStack;
    // The open context shows table size and stack depth. The three-bet context shows the payload's
    // villain, hero and depth.
    String detail = isOpenRaise
            ? factory.translate("preflop_training.open_context", tableLabel, depth)
            : factory.translate("preflop_training.three_bet_context",
            payload.optString("villain"),
            hero,
            depth);
    factory.addWithTopMargin(labels, factory.makeText(detail, 12.0F, factory.muted, false), 4);
    factory.addWeighted(header, labels, 0);
    // The chip is created with size 48 and placed in a 48 dp square at the header's right end,
    // after the weighted labels column takes the remaining width.
    View token = screen.createChip(hero, 48);
    header.addView(token, new LinearLayout.LayoutParams(factory.dp(48.0F), factory.dp(48.0F)));
    ViewFactory.addRow(panel, header);

    int[] counts = screen.countSpots(scenario, hero, table);
    // Shows counts[0] with the hands label, counts[1] after the check mark and their difference
    // after the cross. For example, {20, 14} shows 20, ✓ 14 and × 6.
    String counterText = "#  " + factory.translate("preflop_training.hands", counts[0]) +
            "   \u2713 " + counts[1] + "   \u00d7 " + (counts[0] - counts[1]);
    TextView counter = factory.makeText(counterText, 13.0F, factory.accent, true);
    factory.addWithTopMargin(panel, counter, 10);

    LabelHelper.addLabel(factory, "preflop_training.preview_instruction", new Object[0], panel, 9);
    ViewFactory.addRow(container, panel);
    analyzer.addRangeStrip(container, JsonHelper.getObject("raise", payload),
            JsonHelper.getObject("call", payload),
            JsonHelper.getObject("ev", payload));

    analyzer.addCoverageLegend(container, payload, isOpenRaise);
    // Coverage and combos read as 0 when absent, then go through formatPercent and formatNumber
    // into the summary string.
    factory.addWithTopMargin(container, factory.makeCaption("\u25c7  " + factory.translate("preflop_training.range_summary",
            JsonHelper.formatPercent(payload.optDouble("coverage",
                    0.0D)),
            JsonHelper.formatNumber(payload.optDouble("combos",
                    0.0D)))), 14);
    // Start receives both the scenario key and its translated label, plus isOpenRaise and the
    // table.
    TextView start = factory.makeLargeButton(
            "\u25b6  " + factory.translate("preflop_training.start"),
            factory.neutral,
            factory.negative,
            new PreflopStartAction(screen,
                    scenario,
                    payload,
                    targetLimited,
                    scenarioLabel,
                    hero,
                    table,
                    isOpenRaise));
    // The start button goes last, 16 dp below the summary.
    factory.addWithTopMargin(container, start, 16);
  }
}
