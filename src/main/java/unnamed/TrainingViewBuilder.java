/*
 * Builds the preflop training views and applies one account change, with kind choosing the job.
 * Kind 0 lists past attempts for the chosen scenario and table config. Kind 2 builds the main
 * training page with table-size, stack and scenario selectors, result counts and paired hand rows.
 * Kind 3 draws one page of a four-page guide, and the default case draws one step of a two-step
 * example. The buttons and selectors pass the same state objects on to other callbacks, and the
 * views here read that state back: builder.mode, selectedConfig, guide.page, flowState.step and
 * flowState.choice.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Runs one of several jobs chosen by kind. What target must be depends on kind: HandRowBuilder for
 * 0 and 2, MainActivity for 1, GuideState for 3, and FlowState for any other value. A mismatched
 * target or argument throws ClassCastException.
 */
public final class TrainingViewBuilder implements Consumer {
    public final int kind;
    public final Object target;

    public TrainingViewBuilder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // This stays "training_plan.next" except in the default case when the step is not 0.
        String nextKey = "training_plan.next";
        switch (this.kind) {
            case 0:
                HandRowBuilder builder = (HandRowBuilder) this.target;
                LinearLayout container = (LinearLayout) value;
                // builder.mode indexes this two-item array, so a mode other than 0 or 1 throws
                // ArrayIndexOutOfBoundsException.
                String[] scenarios = {"open_raise", "three_bet"};
                PanelBuilder panelBuilder = (PanelBuilder) builder.owner;
                ViewFactory viewFactory = panelBuilder.ui;
                ViewFactory.addRow(container, viewFactory.makeSegmentedControl(
                        panelBuilder.analyzer.prefixKeys("preflop_training.scenario.", scenarios),
                        builder.mode,
                        new IndexSelectionConsumer(0, builder)));
                // For example, mode 1 gives "preflop-three_bet-". That prefix feeds
                // JsonFieldFilter kind 1, and HandFilter kind 2 then keeps records whose
                // attempt.spot matches selectedConfig.
                String prefix = "preflop-" + scenarios[builder.mode] + "-";
                List<JSONObject> records = (List) builder.tableConfigs.stream()
                        .filter(new JsonFieldFilter(prefix, 1))
                        .filter(new HandFilter(2, builder))
                        .collect(Collectors.toList());
                // With no matching records, an empty state is shown and no rows are added.
                if (records.isEmpty()) {
                    panelBuilder.addEmptyState(container, "review", "preflop_training.history_empty", "preflop_training.history_empty_detail", 240);
                    return;
                }
                // Each row shows the record's title and grade. Tapping it runs SwitchRunnable kind
                // 4 with that record.
                for (JSONObject record : records) {
                    viewFactory.addWithTopMargin(
                            container,
                            viewFactory.makeArrowRow(
                                    record.optString("title"),
                                    record.optString("grade"),
                                    new SwitchRunnable(builder, record, 4)),
                            10);
                }
                return;
            case 1:
                ((MainActivity) this.target).applyAccount((JSONObject) value);
                return;
            case 2:
                HandRowBuilder rows = (HandRowBuilder) this.target;
                LinearLayout content = (LinearLayout) value;
                // Here the owner is cast to TrainingScreen, while case 0 casts it to PanelBuilder.
                // An owner of the wrong type throws ClassCastException.
                TrainingScreen trainingScreen = (TrainingScreen) rows.owner;
                ViewFactory ui = trainingScreen.ui;
                MainActivity mainActivity = trainingScreen.activity;
                LinearLayout header = ui.newRow();
                // Top gravity lines up the history button with the top of the two-line heading.
                header.setGravity(Gravity.TOP);
                LinearLayout titleColumn = ui.newColumn();
                ui.addHeading(titleColumn, ui.translate("preflop_training.title"), ui.translate("preflop_training.subtitle"));
                ui.addWeighted(header, titleColumn, 0);
                // The history button uses the positive colour at alpha 58 as its fill, and
                // PreflopPageAction kind 0 handles the tap.
                header.addView(ui.makeSmallButton(
                        "◴  " + ui.translate("preflop_training.history"),
                        ViewFactory.withAlpha(ui.positive, 58),
                        ui.positive,
                        new PreflopPageAction(rows, 0)));
                ViewFactory.addRow(content, header);
                ui.addWithTopMargin(content, 
                        trainingScreen.createInfoRow("cap", "training.quota_title", "spotQuota", null), 14);
                Collection configs = rows.tableConfigs;
                // Distinct table sizes are collected from the configs. For example, configs in
                // sixMax and nineMax give two sizes, so the size selector is shown; a single size
                // hides it.
                String[] tableSizes = (String[]) configs.stream()
                        .map(new JsonFieldMapper(7))
                        .distinct()
                        .toArray(new ArrayFactory(8));
                if (tableSizes.length > 1) {
                    ui.addWithTopMargin(
                            content,
                            ui.makeSegmentedControl(
                                    (String[]) Arrays.stream(tableSizes).map(new MappingFunction(1, rows)).toArray(new ArrayFactory(9)),
                                    AnalyzerPanel.indexOf(rows.selectedConfig.tableSize, tableSizes),
                                    new IndexedAction(rows, tableSizes, 3)),
                            12);
                }
                // Only configs of the current size are offered. The stack selector appears when
                // there is more than one.
                TableConfig[] allConfigs = rows.filterConfigs(rows.selectedConfig.tableSize);
                if (allConfigs.length > 1) {
                    ui.addWithTopMargin(
                            content,
                            ui.makeSegmentedControl(
                                    (String[]) Arrays.stream(allConfigs).map(new JsonFieldMapper(5)).toArray(new ArrayFactory(6)),
                                    Arrays.asList(allConfigs).indexOf(rows.selectedConfig),
                                    new IndexedAction(rows, allConfigs, 4)),
                            10);
                }
                String[] scenarioKeys = {"open_raise", "three_bet"};
                // mode indexes the two scenario keys, with the same bound as in kind 0.
                String scenario = scenarioKeys[rows.mode];
                ui.addWithTopMargin(
                        content,
                        ui.makeSegmentedControl(
                                trainingScreen.analyzer.prefixKeys("preflop_training.scenario.", scenarioKeys),
                                rows.mode,
                                new IndexSelectionConsumer(1, rows)),
                        14);
                // Non-members on the three-bet scenario get an extra note, but the rest of the
                // page is still built.
                if (rows.mode == 1 && !mainActivity.profile.optBoolean("member")) {
                    LabelHelper.addLabel(ui, "preflop_training.three_bet_member_detail", new Object[0], content, 10);
                }
                // counts[0] is the total and counts[1] is the number correct. Mistakes are derived
                // from them, e.g. 20 total and 14 correct give 6. This assumes correct never
                // exceeds total.
                int[] counts = trainingScreen.countSpots(scenario, null, rows.selectedConfig);
                LinearLayout statsRow = ui.newRow();
                ui.addWeighted(statsRow, 
                        TrainingScreen.createStatBox(trainingScreen, "preflop_training.total", counts[0], ui.positive),
                        0);
                ui.addWeighted(statsRow, 
                        TrainingScreen.createStatBox(trainingScreen, "preflop_training.correct", counts[1], ui.selected),
                        8);
                ui.addWeighted(statsRow, 
                        TrainingScreen.createStatBox(trainingScreen, "preflop_training.mistakes", counts[0] - counts[1], ui.scale),
                        8);
                ui.addWithTopMargin(content, statsRow, 14);
                // Positions are read under the scenario key from the first config record matching
                // selectedConfig (HandFilter kind 1). When there is none, PurposeSupplier kind 2
                // supplies the object.
                ArrayList positions = JsonUtil.stringList(scenario,
                        (JSONObject) configs.stream()
                                .filter(new HandFilter(1, rows))
                                .findFirst()
                                .orElseGet(new PurposeSupplier(2)));
                // Two hands per row; an empty view fills the last row when the count is odd.
                for (int i = 0; i < positions.size(); i++) {
                    LinearLayout pairRow = ui.newRow();
                    ui.addWeighted(pairRow, rows.buildRow(scenario, (String) positions.get(i)), 0);
                    int next = i + 1;
                    if (next < positions.size()) {
                        ui.addWeighted(pairRow, rows.buildRow(scenario, (String) positions.get(next)), 8);
                    } else {
                        ui.addWeighted(pairRow, new View(mainActivity), 8);
                    }
                    ui.addWithTopMargin(content, pairRow, 10);
                    // Setting i to next, plus the loop's i++, steps by two. For example, 5
                    // positions give rows (0,1), (2,3) and (4, empty view).
                    i = next;
                }
                ui.addWithTopMargin(
                        content,
                        ui.makeCaption(
                                "ⓘ  " + ui.translate(
                                        "preflop_training.context",
                                        ui.translate(
                                                rows.selectedConfig.tableSize.equals("nineMax") ? "table_size.nine_max" : "table_size.six_max"),
                                        Integer.valueOf(rows.selectedConfig.effectiveStack))),
                        14);
                ui.addWithTopMargin(content, 
                        ui.makeArrowRow(
                                ui.translate("preflop_training.mixed_title"),
                                ui.translate("preflop_training.mixed_detail"),
                                new PreflopPageAction(rows, 1)),
                        14);
                return;
            case 3:
                GuideState guide = (GuideState) this.target;
                LinearLayout guidePage = (LinearLayout) value;
                // guide.page is 0-based and the key is 1-based. For example, page 2 reads
                // "master_training_guide.page3".
                String pageKey = "master_training_guide.page" + (guide.page + 1);
                TrainingScreen guideScreen = guide.screen;
                ViewFactory guideUi = guideScreen.ui;
                guideUi.addSized(
                        guidePage,
                        new IconView(
                                guideScreen.activity,
                                guide.page == 0
                                        ? "network"
                                        : guide.page == 1
                                                ? "training"
                                                : guide.page == 2
                                                        ? "analyzer"
                                                        : "review",
                                guideUi.positive),
                        46,
                        46,
                        23);
                TextView titleView = guideUi.makeText(guideUi.translate(pageKey.concat(".title")), 21.0f, guideUi.accent, true);
                titleView.setGravity(Gravity.CENTER);
                guideUi.addWithTopMargin(guidePage, titleView, 22);
                guideUi.addWithTopMargin(guidePage, 
                        guideUi.makeText(guideUi.translate(pageKey.concat(".detail")), 16.0f, guideUi.muted, false),
                        16);
                LinearLayout bulletPanel = guideUi.makePanel();
                // Page 3 shows two bullets and every other page shows three, with keys such as
                // ".bullet1".
                for (int bullet = 1; bullet <= (guide.page == 3 ? 2 : 3); bullet++) {
                    LinearLayout bulletRow = guideUi.newRow();
                    bulletRow.setGravity(Gravity.TOP);
                    TextView numberView = guideUi.makeText(Integer.toString(bullet), 12.0f, guideUi.warning, true);
                    numberView.setGravity(Gravity.CENTER);
                    numberView.setBackground(guideUi.solidBackground(guideUi.positive, 14.0f));
                    bulletRow.addView(numberView, new LinearLayout.LayoutParams(guideUi.dp(24.0f), guideUi.dp(24.0f)));
                    guideUi.addWeighted(bulletRow, 
                            guideUi.makeText(
                                    guideUi.translate(pageKey + ".bullet" + bullet),
                                    16.0f,
                                    guideUi.accent,
                                    false),
                            9);
                    // The first bullet has no top margin and later ones have 12.
                    guideUi.addWithTopMargin(bulletPanel, bulletRow, bullet == 1 ? 0 : 12);
                }
                guideUi.addWithTopMargin(guidePage, bulletPanel, 16);
                LinearLayout dotsRow = guideUi.newRow();
                dotsRow.setGravity(Gravity.CENTER);
                // Four dots are always drawn, matching the four guide pages. The dot at guide.page
                // takes the accent colour, and the first dot has no left margin.
                for (int dot = 0; dot < 4; dot++) {
                    View dotView = new View(guide.screen.activity);
                    dotView.setBackground(guideUi.solidBackground(dot == guide.page ? guideUi.accent : guideUi.muted, 8.0f));
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(guideUi.dp(8.0f), guideUi.dp(8.0f));
                    dotParams.leftMargin = dot == 0 ? 0 : guideUi.dp(8.0f);
                    dotsRow.addView(dotView, dotParams);
                }
                // This 24dp view has weight 1.0, so extra space in the page goes to it, ahead of
                // the dots and buttons.
                guidePage.addView(new View(guide.screen.activity), new LinearLayout.LayoutParams(1, guideUi.dp(24.0f), 1.0f));
                ViewFactory.addRow(guidePage, dotsRow);
                LinearLayout buttonRow = guideUi.newRow();
                // There is no back button on the first page. StepTask kind 0 goes back and kind 1
                // goes forward.
                if (guide.page > 0) {
                    buttonRow.addView(guideUi.makeSmallButton(
                            guideUi.translate("training_plan.back"),
                            guideUi.themeColor(),
                            guideUi.positive,
                            new StepTask(guide, 0)));
                }
                guideUi.addSpacer(buttonRow);
                // The last page shows "done" instead of "next". In light or chrome themes the text
                // uses the warning colour; in the dark theme it uses white.
                TextView nextButton = guideUi.makeLargeButton(
                        guide.page == 3
                                ? guideUi.translate("common.done")
                                : "›  " + guideUi.translate("training_plan.next"),
                        guideUi.positive,
                        guideUi.lightTheme || guideUi.chromeTheme
                                ? guideUi.warning
                                : Color.WHITE,
                        new StepTask(guide, 1));
                nextButton.setMinWidth(guideUi.dp(134.0f));
                buttonRow.addView(nextButton);
                guideUi.addWithTopMargin(guidePage, buttonRow, 28);
                return;
            default:
                FlowState flowState = (FlowState) this.target;
                LinearLayout examplePage = (LinearLayout) value;
                TrainingScreen exampleScreen = flowState.owner;
                int step = flowState.step;
                // Step 0 shows the UTG example and any other step the BTN example. The heading
                // counts steps as step+1 of 2.
                String position = step == 0 ? "utg" : "btn";
                ViewFactory exampleUi = exampleScreen.ui;
                exampleUi.addHeading(
                        examplePage,
                        exampleUi.translate("training_plan.example_step", Integer.valueOf(step + 1), Integer.valueOf(2)),
                        exampleUi.translate("training_plan.example_boundary"));
                exampleUi.addWithTopMargin(examplePage, exampleUi.makeHeading(exampleUi.translate("position.".concat(position))), 18);
                exampleUi.addWithTopMargin(
                        examplePage,
                        exampleScreen.analyzer.cardPicker.buildCardRow(Arrays.asList(new String[]{"AS", "4H"}), true),
                        12);
                exampleUi.addWithTopMargin(examplePage, 
                        exampleUi.makeLabel(exampleUi.translate("training_plan.example_".concat(position))),
                        12);
                LinearLayout choiceRow = exampleUi.newRow();
                // Fold passes 0 and open passes 1 to StepAdvanceRunnable. A button is highlighted
                // when flowState.choice holds its number.
                TextView foldButton = exampleUi.makeChoiceButton(
                        exampleUi.translate("action.fold"),
                        flowState.choice == 0,
                        new StepAdvanceRunnable(flowState, 0));
                exampleUi.addWeighted(choiceRow, foldButton, 0);
                TextView openButton = exampleUi.makeChoiceButton(
                        exampleUi.translate("training_plan.example_open"),
                        flowState.choice == 1,
                        new StepAdvanceRunnable(flowState, 1));
                exampleUi.addWeighted(choiceRow, openButton, 8);
                exampleUi.addWithTopMargin(examplePage, choiceRow, 14);
                // While choice is below 0, nothing follows the choice buttons. Once a choice is
                // set, the reason label and a continue button are added.
                if (flowState.choice >= 0) {
                    LabelHelper.addLabel(exampleUi, "training_plan.example_" + position + "_reason", new Object[0], examplePage, 12);
                    // Step 0 continues with "training_plan.next" and any later step shows
                    // "common.close". Both use StepAdvanceRunnable kind 2.
                    if (step != 0) {
                        nextKey = "common.close";
                    }
                    exampleUi.addWithTopMargin(examplePage, 
                            exampleUi.makeChoiceButton(exampleUi.translate(nextKey), true, new StepAdvanceRunnable(flowState, 2)),
                            12);
                    return;
                }
                return;
        }
    }
}
