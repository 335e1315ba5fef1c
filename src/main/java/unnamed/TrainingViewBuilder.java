package unnamed;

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
 * 0 and 2, MainActivity for 1, ScrollState for 3, and FlowState for any other value. A mismatched
 * target or argument throws ClassCastException.
 */
public final class TrainingViewBuilder implements Consumer {
    public final int kind;
    public final Object target;

    public TrainingViewBuilder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i2 = this.kind;
        // Only the default branch uses this. It becomes "common.close" on any step other than the
        // first.
        String str = "training_plan.next";
        Object obj2 = this.target;
        switch (i2) {
            case 0:
                HandRowBuilder builder = (HandRowBuilder) obj2;
                LinearLayout container = (LinearLayout) obj;
                // This order defines what scenarioIndex 0 and 1 mean, and case 2 repeats the same
                // array. Keep both in the same order. Any index outside 0..1 throws
                // ArrayIndexOutOfBoundsException.
                String[] strArr = {"open_raise", "three_bet"};
                PanelBuilder panelBuilder = (PanelBuilder) builder.owner;
                ViewFactory viewFactory = panelBuilder.ui;
                ViewFactory.addRow(container, viewFactory.makeSegmentedControl(
                        panelBuilder.analyzer.prefixKeys("preflop_training.scenario.", strArr),
                        builder.mode,
                        new IndexSelectionConsumer(0, builder)));
                // For scenarioIndex 1 this gives "preflop-three_bet-". The first filter gets it to
                // narrow the records to the chosen scenario.
                String str2 = "preflop-" + strArr[builder.mode] + "-";
                List<JSONObject> list = (List) builder.tableConfigs.stream()
                        .filter(new JsonFieldFilter(str2, 1))
                        .filter(new HandFilter(2, builder))
                        .collect(Collectors.toList());
                // With no matching records, only the empty state is added and no rows are built.
                if (list.isEmpty()) {
                    panelBuilder.addEmptyState(container, "review", "preflop_training.history_empty", "preflop_training.history_empty_detail", 240);
                    return;
                }
                // Each history row carries its own record, so tapping it acts on that record
                // alone.
                for (JSONObject jSONObject : list) {
                    viewFactory.addWithTopMargin(
                            container,
                            viewFactory.makeArrowRow(
                                    jSONObject.optString("title"),
                                    jSONObject.optString("grade"),
                                    new SwitchRunnable(builder, jSONObject, 4)),
                            10);
                }
                return;
            // Passes the received result straight to the activity.
            case 1:
                ((MainActivity) obj2).applyAccount((JSONObject) obj);
                return;
            case 2:
                HandRowBuilder builder2 = (HandRowBuilder) obj2;
                LinearLayout linearLayout = (LinearLayout) obj;
                TrainingScreen trainingScreen = (TrainingScreen) builder2.owner;
                ViewFactory viewFactory2 = trainingScreen.ui;
                MainActivity mainActivity = trainingScreen.activity;
                LinearLayout header = viewFactory2.newRow();
                // 48 is Gravity.TOP, so the history button lines up with the top of the two-line
                // heading.
                header.setGravity(48);
                LinearLayout titleColumn = viewFactory2.newColumn();
                viewFactory2.addHeading(titleColumn, viewFactory2.translate("preflop_training.title"), viewFactory2.translate("preflop_training.subtitle"));
                viewFactory2.addWeighted(header, titleColumn, 0);
                header.addView(viewFactory2.makeSmallButton(
                        "◴  " + viewFactory2.translate("preflop_training.history"),
                        ViewFactory.withAlpha(viewFactory2.positive, 58),
                        viewFactory2.positive,
                        new JobRunnable(builder2, 0)));
                ViewFactory.addRow(linearLayout, header);
                viewFactory2.addWithTopMargin(linearLayout, 
                        trainingScreen.createInfoRow("cap", "training.quota_title", "spotQuota", null), 14);
                Collection collection = builder2.tableConfigs;
                // The table-size picker appears only when the records cover more than one distinct
                // value. The current tableSize is looked up among those values to select a
                // segment.
                String[] strArr2 = (String[]) collection.stream()
                        .map(new JsonFieldMapper(7))
                        .distinct()
                        .toArray(new ArrayFactory(8));
                if (strArr2.length > 1) {
                    viewFactory2.addWithTopMargin(
                            linearLayout,
                            viewFactory2.makeSegmentedControl(
                                    (String[]) Arrays.stream(strArr2).map(new MappingFunction(1, builder2)).toArray(new ArrayFactory(9)),
                                    AnalyzerPanel.indexOf(builder2.selectedConfig.tableSize, strArr2),
                                    new IndexedAction(builder2, strArr2, 3)),
                            12);
                }
                // The config picker is shown only when there is more than one config. List.indexOf
                // returns -1 when the current config equals none of the entries.
                TableConfig[] allConfigs = builder2.filterConfigs(builder2.selectedConfig.tableSize);
                if (allConfigs.length > 1) {
                    viewFactory2.addWithTopMargin(
                            linearLayout,
                            viewFactory2.makeSegmentedControl(
                                    (String[]) Arrays.stream(allConfigs).map(new JsonFieldMapper(5)).toArray(new ArrayFactory(6)),
                                    Arrays.asList(allConfigs).indexOf(builder2.selectedConfig),
                                    new IndexedAction(builder2, allConfigs, 4)),
                            10);
                }
                String[] strArr3 = {"open_raise", "three_bet"};
                String str3 = strArr3[builder2.mode];
                viewFactory2.addWithTopMargin(
                        linearLayout,
                        viewFactory2.makeSegmentedControl(
                                trainingScreen.text.prefixKeys("preflop_training.scenario.", strArr3),
                                builder2.mode,
                                new IndexSelectionConsumer(1, builder2)),
                        14);
                // Non-members who pick the three-bet scenario get an extra notice. The rest of the
                // screen is still built.
                if (builder2.mode == 1 && !mainActivity.profile.optBoolean("member")) {
                    LabelHelper.addLabel(viewFactory2, "preflop_training.three_bet_member_detail", new Object[0], linearLayout, 10);
                }
                // iArr[0] is the total and iArr[1] is the number correct. Mistakes are derived
                // from them, e.g. 20 total and 14 correct give 6. This assumes correct never
                // exceeds total.
                int[] iArr = trainingScreen.countSpots(str3, null, builder2.selectedConfig);
                LinearLayout statsRow = viewFactory2.newRow();
                viewFactory2.addWeighted(statsRow, 
                        TrainingScreen.createStatBox(trainingScreen, "preflop_training.total", iArr[0], viewFactory2.positive),
                        0);
                viewFactory2.addWeighted(statsRow, 
                        TrainingScreen.createStatBox(trainingScreen, "preflop_training.correct", iArr[1], viewFactory2.selected),
                        8);
                viewFactory2.addWeighted(statsRow, 
                        TrainingScreen.createStatBox(trainingScreen, "preflop_training.mistakes", iArr[0] - iArr[1], viewFactory2.scale),
                        8);
                viewFactory2.addWithTopMargin(linearLayout, statsRow, 14);
                // The hand list is read under the scenario key from the first record matching the
                // current table config. When none matches, PurposeSupplier(2) supplies the object
                // instead, so the Optional is never left empty.
                ArrayList arrayList = JsonUtil.stringList(str3,
                        (JSONObject) collection.stream()
                                .filter(new HandFilter(1, builder2))
                                .findFirst()
                                .orElseGet(new PurposeSupplier(2)));
                // Two hands per row; an empty view fills the last row when the count is odd.
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    LinearLayout pairRow = viewFactory2.newRow();
                    viewFactory2.addWeighted(pairRow, builder2.buildRow(str3, (String) arrayList.get(i3)), 0);
                    // Example with 5 hands: the rows hold (0,1), (2,3), and (4, blank).
                    int i4 = i3 + 1;
                    if (i4 < arrayList.size()) {
                        viewFactory2.addWeighted(pairRow, builder2.buildRow(str3, (String) arrayList.get(i4)), 8);
                    } else {
                        viewFactory2.addWeighted(pairRow, new View(mainActivity), 8);
                    }
                    viewFactory2.addWithTopMargin(linearLayout, pairRow, 10);
                    // Together with the loop's own increment, this moves the index forward by two
                    // per row.
                    i3 = i4;
                }
                // Any tableSize other than "nineMax" is labelled as six-max.
                viewFactory2.addWithTopMargin(
                        linearLayout,
                        viewFactory2.makeCaption(
                                "ⓘ  " + viewFactory2.translate(
                                        "preflop_training.context",
                                        viewFactory2.translate(
                                                builder2.selectedConfig.tableSize.equals("nineMax") ? "table_size.nine_max" : "table_size.six_max"),
                                        Integer.valueOf(builder2.selectedConfig.effectiveStack))),
                        14);
                viewFactory2.addWithTopMargin(linearLayout, 
                        viewFactory2.makeArrowRow(
                                viewFactory2.translate("preflop_training.mixed_title"),
                                viewFactory2.translate("preflop_training.mixed_detail"),
                                new JobRunnable(builder2, 1)),
                        14);
                return;
            // A guide page, expected to be 0..3. The key uses a 1-based page number, e.g. page 2
            // reads "master_training_guide.page3.*".
            case 3:
                ScrollState scrollState = (ScrollState) obj2;
                LinearLayout linearLayout2 = (LinearLayout) obj;
                String str4 = "master_training_guide.page" + (scrollState.position + 1);
                TrainingScreen trainingScreen2 = scrollState.screen;
                ViewFactory viewFactory3 = trainingScreen2.ui;
                // Page 3 and any higher value fall through to the "review" icon.
                viewFactory3.addSized(
                        linearLayout2,
                        new IconView(
                                trainingScreen2.activity,
                                scrollState.position == 0
                                        ? "network"
                                        : scrollState.position == 1
                                                ? "training"
                                                : scrollState.position == 2
                                                        ? "analyzer"
                                                        : "review",
                                viewFactory3.positive),
                        46,
                        46,
                        23);
                TextView titleView = viewFactory3.makeText(viewFactory3.translate(str4.concat(".title")), 21.0f, viewFactory3.accent, true);
                // 17 is Gravity.CENTER.
                titleView.setGravity(17);
                viewFactory3.addWithTopMargin(linearLayout2, titleView, 22);
                viewFactory3.addWithTopMargin(linearLayout2, 
                        viewFactory3.makeText(viewFactory3.translate(str4.concat(".detail")), 16.0f, viewFactory3.muted, false),
                        16);
                LinearLayout bulletPanel = viewFactory3.makePanel();
                // Pages 0 to 2 show three bullets and page 3 shows two. Keys run ".bullet1" upward
                // to match the visible numbers.
                for (int bullet = 1; bullet <= (scrollState.position == 3 ? 2 : 3); bullet++) {
                    LinearLayout bulletRow = viewFactory3.newRow();
                    bulletRow.setGravity(48);
                    TextView numberView = viewFactory3.makeText(Integer.toString(bullet), 12.0f, viewFactory3.warning, true);
                    numberView.setGravity(17);
                    numberView.setBackground(viewFactory3.solidBackground(viewFactory3.positive, 14.0f));
                    bulletRow.addView(numberView, new LinearLayout.LayoutParams(viewFactory3.dp(24.0f), viewFactory3.dp(24.0f)));
                    viewFactory3.addWeighted(bulletRow, 
                            viewFactory3.makeText(
                                    viewFactory3.translate(str4 + ".bullet" + bullet),
                                    16.0f,
                                    viewFactory3.accent,
                                    false),
                            9);
                    // Only the first bullet has no top gap.
                    viewFactory3.addWithTopMargin(bulletPanel, bulletRow, bullet == 1 ? 0 : 12);
                }
                viewFactory3.addWithTopMargin(linearLayout2, bulletPanel, 16);
                LinearLayout dotsRow = viewFactory3.newRow();
                dotsRow.setGravity(17);
                // There are always four dots, one per guide page. The current page's dot gets the
                // accent colour.
                for (int dot = 0; dot < 4; dot++) {
                    View dotView = new View(scrollState.screen.activity);
                    dotView.setBackground(viewFactory3.solidBackground(dot == scrollState.position ? viewFactory3.accent : viewFactory3.muted, 8.0f));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(viewFactory3.dp(8.0f), viewFactory3.dp(8.0f));
                    layoutParams2.leftMargin = dot == 0 ? 0 : viewFactory3.dp(8.0f);
                    dotsRow.addView(dotView, layoutParams2);
                }
                // This spacer has weight 1, so it takes the spare height and pushes the dots and
                // buttons to the bottom. It is never shorter than 24dp.
                linearLayout2.addView(new View(scrollState.screen.activity), new LinearLayout.LayoutParams(1, viewFactory3.dp(24.0f), 1.0f));
                ViewFactory.addRow(linearLayout2, dotsRow);
                LinearLayout buttonRow = viewFactory3.newRow();
                // There is no back button on the first page.
                if (scrollState.position > 0) {
                    buttonRow.addView(viewFactory3.makeSmallButton(
                            viewFactory3.translate("training_plan.back"),
                            viewFactory3.themeColor(),
                            viewFactory3.positive,
                            new StepTask(scrollState, 0)));
                }
                // The spacer keeps the next button at the end of the row even when no back button
                // precedes it.
                viewFactory3.addSpacer(buttonRow);
                // The last page shows "done" instead of "next". In light or chrome themes the text
                // uses the warning colour; in the dark theme it uses -1, which is Color.WHITE.
                TextView nextButton = viewFactory3.makeLargeButton(
                        scrollState.position == 3
                                ? viewFactory3.translate("common.done")
                                : "›  " + viewFactory3.translate("training_plan.next"),
                        viewFactory3.positive,
                        viewFactory3.lightTheme || viewFactory3.chromeTheme
                                ? viewFactory3.warning
                                : -1,
                        new StepTask(scrollState, 1));
                nextButton.setMinWidth(viewFactory3.dp(134.0f));
                buttonRow.addView(nextButton);
                viewFactory3.addWithTopMargin(linearLayout2, buttonRow, 28);
                return;
            // A two-step example: step 0 shows UTG, and every other step shows BTN. The heading
            // always reads step N of 2.
            default:
                FlowState flowState = (FlowState) obj2;
                LinearLayout linearLayout6 = (LinearLayout) obj;
                TrainingScreen trainingScreen3 = flowState.owner;
                int step = flowState.backPressCount;
                String str5 = step == 0 ? "utg" : "btn";
                ViewFactory viewFactory4 = trainingScreen3.ui;
                viewFactory4.addHeading(
                        linearLayout6,
                        viewFactory4.translate("training_plan.example_step", Integer.valueOf(step + 1), Integer.valueOf(2)),
                        viewFactory4.translate("training_plan.example_boundary"));
                viewFactory4.addWithTopMargin(linearLayout6, viewFactory4.makeHeading(viewFactory4.translate("position.".concat(str5))), 18);
                // The same two cards are shown on both steps, so only the position changes.
                viewFactory4.addWithTopMargin(
                        linearLayout6,
                        trainingScreen3.text.cardPicker.buildCardRow(Arrays.asList(new String[]{"AS", "4H"}), true),
                        12);
                viewFactory4.addWithTopMargin(linearLayout6, 
                        viewFactory4.makeLabel(viewFactory4.translate("training_plan.example_".concat(str5))),
                        12);
                LinearLayout choiceRow = viewFactory4.newRow();
                TextView foldButton = viewFactory4.makeChoiceButton(
                        viewFactory4.translate("action.fold"),
                        flowState.pendingStep == 0,
                        new StepAdvanceRunnable(flowState, 0));
                viewFactory4.addWeighted(choiceRow, foldButton, 0);
                TextView openButton = viewFactory4.makeChoiceButton(
                        viewFactory4.translate("training_plan.example_open"),
                        flowState.pendingStep == 1,
                        new StepAdvanceRunnable(flowState, 1));
                viewFactory4.addWeighted(choiceRow, openButton, 8);
                viewFactory4.addWithTopMargin(linearLayout6, choiceRow, 14);
                // A negative choice means nothing has been picked yet. In that case the reason and
                // the continue button are withheld.
                if (flowState.pendingStep >= 0) {
                    LabelHelper.addLabel(viewFactory4, "training_plan.example_" + str5 + "_reason", new Object[0], linearLayout6, 12);
                    if (step != 0) {
                        str = "common.close";
                    }
                    viewFactory4.addWithTopMargin(linearLayout6, 
                            viewFactory4.makeChoiceButton(viewFactory4.translate(str), true, new StepAdvanceRunnable(flowState, 2)),
                            12);
                    return;
                }
                return;
        }
    }
}
