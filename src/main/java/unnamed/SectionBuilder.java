/*
 * A single Consumer whose kind, fixed at construction, picks one of six branches and decides how
 * context, text, data and the accepted input are cast. Kinds 0 to 4 fill the accepted
 * LinearLayout. These cover a help screen with a tutorial screenshot and numbered steps, a
 * practice replay summary, an analyzer example spot, a hero-versus-opponent strategy breakdown,
 * and a line-impact history list. Any other kind takes a JSON redemption response and, if its
 * progress dialog is still open, shows either an already-redeemed alert or a confirmation dialog.
 * Objects of the wrong type for a kind fail at the casts with ClassCastException.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;

public final class SectionBuilder implements java.util.function.Consumer {
   public final Object data;
   public final Object text;
   public final Object context;
   /**
    * Selects the branch in accept. Each branch assumes its own types for the three stored objects.
    */
   public final int kind;

   /**
    * Takes the text as a String and the data second. Both constructors store the same fields and
    * differ only in parameter order.
    */
   public SectionBuilder(Object ctx, Object data, String text, int kind) {
      this.kind = kind;
      this.context = ctx;
      this.data = data;
      this.text = text;
   }

   /**
    * Takes the text before the data, unlike the other constructor. Callers must match the order
    * the chosen kind expects.
    */
   public SectionBuilder(Object ctx, Object text, Object data, int kind) {
      this.kind = kind;
      this.context = ctx;
      this.text = text;
      this.data = data;
   }

   @Override
   public final void accept(Object input) {
      PanelBuilder panelBuilder;
      switch (kind) {
         case 0: {
            panelBuilder = (PanelBuilder)context;
            String screen = (String)text;
            String prefix = (String)data;
            LinearLayout container = (LinearLayout)input;
            ViewFactory viewFactory = panelBuilder.ui;
            LinearLayout header = viewFactory.newRow();
            // The icon and the title column line up at the top of the header
            // row.
            header.setGravity(Gravity.TOP);
            MainActivity mainActivity = panelBuilder.activity;
            // The analyzer screen gets the "network" icon. Every other screen shows "info".
            boolean isAnalyzer = screen.equals("analyzer");
            IconView iconView = new IconView(mainActivity, isAnalyzer ? "network" : "info", viewFactory.warning);
            iconView.setBackground(viewFactory.solidBackground(viewFactory.positive, 8.0f));
            viewFactory.setPaddingDp(iconView, 8, 8);
            header.addView(iconView, new LinearLayout.LayoutParams(viewFactory.dp(44.0f), viewFactory.dp(44.0f)));
            LinearLayout titleColumn = viewFactory.newColumn();
            ViewFactory.addRow(titleColumn, viewFactory.makeText(viewFactory.translate(prefix.concat(".title")), 22.0f, viewFactory.accent, true));
            viewFactory.addWithTopMargin(titleColumn, viewFactory.makeText(viewFactory.translate(prefix.concat(".summary")), 15.0f, viewFactory.muted, false), 6);
            viewFactory.addWeighted(header, titleColumn, 14);
            ViewFactory.addRow(container, header);
            // Maps a screen id to a tutorial asset base name and a translation key segment. For
            // example, "settings" gives TutorialAccount and "account". Any screen not listed falls
            // to the study tutorial.
            String[] tutorial = switch(screen) {
               default -> new String[]{"TutorialStudy", "study"};
               case "hand_import", "advanced_editor" -> new String[]{"TutorialActionLine", "action_line"};
               case "membership", "settings" -> new String[]{"TutorialAccount", "account"};
               case "analyzer", "master" -> new String[]{"TutorialAnalyze", "analysis"};
               case "preflop_range" -> new String[]{"TutorialPreflopRange", "preflop_range"};
               case "history" -> new String[]{"TutorialReview", "review"};
            };
            // For zh-Hans the suffix stays empty, so the unsuffixed asset name is tried first.
            // Other languages are split on '-' (for example "en-US" into "en" and "US"), each part
            // is mapped by JsonFieldMapper(2), and the parts are reduced with
            // StringJoinOperator(1) starting from an empty string.
            boolean translated = !mainActivity.localizer.currentLanguage.equals("zh-Hans");
            String suffix = "";
            if (translated) {
               Stream parts = Arrays.stream(mainActivity.localizer.currentLanguage.split("-"));
               JsonFieldMapper mapper = new JsonFieldMapper(2);
               Stream mapped = parts.map(mapper);
               StringJoinOperator joiner = new StringJoinOperator(1);
               suffix = (String)mapped.reduce("", joiner);
            }
            ImageView imageView = new ImageView(mainActivity);
            imageView.setAdjustViewBounds(true);
            imageView.setBackground(viewFactory.solidBackground(viewFactory.surface, 8.0f));
            imageView.setClipToOutline(true);
            imageView.setContentDescription(viewFactory.translate("help.tutorial.screenshot_accessibility"));
            // The asset path is built as basePath plus suffix plus ".png", with basePath plus
            // "En.png" as the fallback.
            String basePath = "ios/Tutorials/" + tutorial[0];
            // Localized screenshot first, the English one as fallback
            try (InputStream inputStream = mainActivity.getAssets().open(basePath + suffix + ".png")) {
               imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            }
            catch (IOException iOException) {
               // Runs only when the localized asset could not be opened. If this open also throws,
               // the image view is left without a picture.
               try (InputStream fallbackStream = mainActivity.getAssets().open(basePath.concat("En.png"))) {
                  imageView.setImageBitmap(BitmapFactory.decodeStream(fallbackStream));
               }
               catch (IOException fallbackException) {
                  // no screenshot available
               }
            }
            // The screenshot is added only when one of the two attempts set a drawable. Otherwise
            // the heading follows the header with no empty image box.
            if (imageView.getDrawable() != null) {
               viewFactory.addWithTopMargin(container, imageView, 23);
            }
            viewFactory.addWithTopMargin(container, viewFactory.makeHeading(viewFactory.translate("tutorial." + tutorial[1] + ".title")), 10);
            LabelHelper.addLabel(viewFactory, "tutorial." + tutorial[1] + ".detail", new Object[0], container, 4);
            // Each section's steps come from translation keys prefix.section.step. With a prefix P
            // the keys run P.start.1 to P.start.3, P.read.1 to P.read.3, and P.note.1 to P.note.2,
            // eight labels in all.
            String[] sections = new String[]{"start", "read", "note"};
            int sectionCount = sections.length;
            int sectionIndex = 0;
            while (sectionIndex < sectionCount) {
               int stepCount;
               String section = sections[sectionIndex];
               LinearLayout sectionPanel = viewFactory.makePanel();
               String sectionTitle = viewFactory.translate("help.section." + section);
               viewFactory.addHeading(sectionPanel, sectionTitle, null);
               // "note" has only two steps. The other sections have three.
               if (section.equals("note")) {
                  stepCount = 2;
               } else {
                  stepCount = 3;
               }
               int step = 1;
               while (step <= stepCount) {
                  // Each step is numbered with its index followed by a period and two spaces, such
                  // as "2.  " plus the translated text.
                  String stepText = step + ".  " + viewFactory.translate(prefix + "." + section + "." + step);
                  viewFactory.addWithTopMargin(sectionPanel, viewFactory.makeLabel(stepText), 10);
                  ++step;
               }
               viewFactory.addWithTopMargin(container, sectionPanel, 16);
               ++sectionIndex;
            }
            break;
         }
         case 1: {
            panelBuilder = (PanelBuilder)context;
            // Here text is the result, which supplies outcome and canSeeEV. Data is the replay,
            // which supplies spot, netBigBlinds, villainCards and decisions.
            JSONObject result = (JSONObject)text;
            JSONObject replay = (JSONObject)data;
            LinearLayout container = (LinearLayout)input;
            JSONObject spot = JsonUtil.getObject("spot", replay);
            ViewFactory viewFactory = panelBuilder.ui;
            String outcome = result.optString("outcome");
            MainActivity mainActivity = panelBuilder.activity;
            // A missing netBigBlinds shows as a zero amount next to the outcome heading.
            double netBigBlinds = replay.optDouble("netBigBlinds", 0.0d);
            String netText = mainActivity.formatAmount(netBigBlinds);
            viewFactory.addHeading(container, outcome, netText);
            mainActivity.training.addSpotSummary(container, spot);
            viewFactory.addWithTopMargin(container, viewFactory.makeHeading(viewFactory.translate("practice_table.replay_villain")), 14);
            AnalyzerPanel analyzerPanel = panelBuilder.analyzer;
            ArrayList villainCards = JsonUtil.stringList("villainCards", replay);
            viewFactory.addWithTopMargin(container, analyzerPanel.cardPicker.buildCardRow(villainCards, true), 8);
            viewFactory.addWithTopMargin(container, viewFactory.makeHeading(viewFactory.translate("practice_table.replay_decisions")), 14);
            ArrayList decisions = JsonUtil.getArray("decisions", replay);
            Iterator iterator = decisions.iterator();
            while (iterator.hasNext()) {
               JSONObject decision = (JSONObject)iterator.next();
               LinearLayout decisionPanel = viewFactory.makePanel();
               String streetText = analyzerPanel.streetLabel(decision.optString("street"));
               // Each decision heading reads the chosen action, an arrow, then the recommended
               // action, both turned into labels by the analyzer panel.
               String actionText = analyzerPanel.actionLabel(decision.optString("selectedAction")) + " \u2192 " + analyzerPanel.actionLabel(decision.optString("recommendedAction"));
               viewFactory.addHeading(decisionPanel, streetText, actionText);
               // EV loss is shown only when the result allows it and the decision carries a
               // non-null evLoss.
               if (result.optBoolean("canSeeEV") && !decision.isNull("evLoss")) {
                  double evLoss = decision.optDouble("evLoss", 0.0d);
                  String evLossText = mainActivity.formatAmount(evLoss);
                  LabelHelper.addLabel(viewFactory, "analyzer.ev_loss", new Object[]{evLossText}, decisionPanel, 8);
               }
               viewFactory.addWithTopMargin(container, decisionPanel, 9);
            }
            // Without EV access, a row linking to the full decision report is added. Its handler
            // is ClickHandler kind 7 on the panel builder.
            if (!result.optBoolean("canSeeEV")) {
               String reportTitle = viewFactory.translate("membership.feature.fullDecisionReport.title");
               ClickHandler settingsActionRunnable = new ClickHandler(panelBuilder, 7);
               viewFactory.addWithTopMargin(container, viewFactory.makeArrowRow(reportTitle, null, settingsActionRunnable), 10);
            }
            break;
         }
         case 2: {
            AnalyzerPanel analyzerPanel = (AnalyzerPanel)context;
            JSONObject example = (JSONObject)data;
            String exampleKey = (String)text;
            LinearLayout container = (LinearLayout)input;
            MainActivity mainActivity = analyzerPanel.activity;
            // The spot sits two levels down, under analysis then result. A missing level yields
            // the object returned by JsonUtil.getObject, which these reads then use.
            JSONObject analysis = JsonUtil.getObject("analysis", example);
            JSONObject spot = JsonUtil.getObject("spot", JsonUtil.getObject("result", analysis));
            ViewFactory viewFactory = analyzerPanel.ui;
            LinearLayout spotPanel = viewFactory.makePanel();
            String title = viewFactory.translate("analyzer.examples." + exampleKey);
            String subtitle = analyzerPanel.streetLabel(spot.optString("street")) + " \u00b7 " + analyzerPanel.positionLabel(spot.optString("position")) + " / " + analyzerPanel.positionLabel(spot.optString("opponentPosition"));
            viewFactory.addHeading(spotPanel, title, subtitle);
            analyzerPanel.addCardRow(spotPanel, "common.hero_cards", JsonUtil.stringList("heroCards", spot));
            ArrayList actionHistory = JsonUtil.getArray("actionHistory", spot);
            // The action-line row appears only when there is history to open. The deferred task
            // keeps the history and spot for when the row is tapped.
            if (!actionHistory.isEmpty()) {
               String actionLineTitle = viewFactory.translate("analyzer.action_line");
               DeferredTask deferredTask = new DeferredTask(analyzerPanel, actionHistory, spot);
               viewFactory.addWithTopMargin(spotPanel, viewFactory.makeArrowRow(actionLineTitle, null, deferredTask), 8);
            }
            analyzerPanel.addCardRow(spotPanel, "common.board", JsonUtil.stringList("boardCards", spot));
            String potText = mainActivity.formatAmount(spot.optDouble("potSize"));
            String callText = mainActivity.formatAmount(spot.optDouble("callAmount"));
            analyzerPanel.addStatRows(spotPanel, "common.pot", potText, "analyzer.call_amount", callText);
            ViewFactory.addRow(container, spotPanel);
            // The equity comparison appears only when the example carries a non-null
            // defaultEquity. It sets the analysis equity computed with the line beside that
            // default-range figure.
            if (!example.isNull("defaultEquity")) {
               LinearLayout equityPanel = viewFactory.makePanel();
               String comparisonTitle = viewFactory.translate("analyzer.examples.equity_comparison");
               String comparisonSubtitle = viewFactory.translate("analyzer.examples.same_inputs");
               viewFactory.addHeading(equityPanel, comparisonTitle, comparisonSubtitle);
               String lineEquity = JsonUtil.formatPercent(JsonUtil.getObject("result", analysis).optDouble("equity"));
               String defaultEquity = JsonUtil.formatPercent(example.optDouble("defaultEquity"));
               analyzerPanel.addStatRows(equityPanel, "analyzer.examples.with_line", lineEquity, "analyzer.examples.default_range", defaultEquity);
               viewFactory.addWithTopMargin(container, equityPanel, 12);
            }
            // The edit button passes the whole example to ClickAction kind 2.
            viewFactory.addWithTopMargin(container, viewFactory.makeChoiceButton(viewFactory.translate("analyzer.examples.edit"), true, new ClickAction(analyzerPanel, example, 2)), 12);
            analyzerPanel.addResultPanel(container, analysis, false, true);
            JSONObject route = JsonUtil.getObject("route", example);
            ArrayList routeDecisions = JsonUtil.getArray("decisions", route);
            // Route details are added only when the route has at least one decision.
            if (!routeDecisions.isEmpty()) {
               analyzerPanel.addRouteDetails(container, route, true);
            }
            break;
         }
         case 3: {
            AnalyzerPanel analyzerPanel = (AnalyzerPanel)context;
            // Holds two alternating label-key and value pairs for addStatRows: range advantage and
            // top advantage, each as a percentage.
            String[] stats = new String[4];
            stats[0] = "strategy.range_advantage";
            JSONObject strategy = (JSONObject)text;
            JSONObject flopsSource = (JSONObject)data;
            LinearLayout container = (LinearLayout)input;
            ViewFactory viewFactory = analyzerPanel.ui;
            stats[1] = JsonUtil.formatPercent(strategy.optDouble("advantage", 0.0d));
            stats[2] = "strategy.top_advantage";
            stats[3] = JsonUtil.formatPercent(strategy.optDouble("topAdvantage", 0.0d));
            analyzerPanel.addStatRows(container, stats);
            String[] sides = new String[]{"hero", "opponent"};
            // Builds one panel each for the hero side and then the opponent side, in that order.
            for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
               JSONObject side = JsonUtil.getObject(sides[sideIndex], strategy);
               LinearLayout sidePanel = viewFactory.makePanel();
               String positionText = analyzerPanel.positionLabel(side.optString("position"));
               String coverageText = JsonUtil.formatPercent(side.optDouble("coverage", 0.0d));
               viewFactory.addHeading(sidePanel, positionText, coverageText);
               analyzerPanel.addRangeStrip(sidePanel, JsonUtil.getObject("weights", side), JsonUtil.defaultWeights(), null);
               // Buckets and categories are each mapped through JsonFieldMapper(4) into lists
               // before being drawn as frequency bars.
               List buckets = (List)JsonUtil.getArray("buckets", side).stream().map(new JsonFieldMapper(4)).collect(Collectors.toList());
               analyzerPanel.addFrequencyBars(sidePanel, buckets);
               List categories = (List)JsonUtil.getArray("categories", side).stream().map(new JsonFieldMapper(4)).collect(Collectors.toList());
               analyzerPanel.addFrequencyBars(sidePanel, categories);
               viewFactory.addWithTopMargin(container, sidePanel, 12);
            }
            ArrayList actions = JsonUtil.getArray("actions", strategy);
            Iterator iterator = actions.iterator();
            // Each strategy action gets a panel headed by its label and frequency, with its
            // weights drawn against the default weights.
            while (iterator.hasNext()) {
               JSONObject action = (JSONObject)iterator.next();
               LinearLayout actionPanel = viewFactory.makePanel();
               String actionLabel = action.optString("label");
               String frequencyText = JsonUtil.formatPercent(action.optDouble("frequency", 0.0d));
               viewFactory.addHeading(actionPanel, actionLabel, frequencyText);
               analyzerPanel.addRangeStrip(actionPanel, JsonUtil.getObject("weights", action), JsonUtil.defaultWeights(), null);
               viewFactory.addWithTopMargin(container, actionPanel, 12);
            }
            String flopsTitle = viewFactory.translate("strategy.tab_flops");
            // The flops row hands the separate flops source object to ClickAction kind 4.
            ClickAction flopsAction = new ClickAction(analyzerPanel, flopsSource, 4);
            viewFactory.addWithTopMargin(container, viewFactory.makeArrowRow(flopsTitle, null, flopsAction), 12);
            break;
         }
         case 4: {
            AnalyzerPanel analyzerPanel = (AnalyzerPanel)context;
            ArrayList actions = (ArrayList)data;
            String line = (String)text;
            LinearLayout container = (LinearLayout)input;
            ViewFactory viewFactory = analyzerPanel.ui;
            String lineImpact = viewFactory.translate("advanced.line_impact");
            ViewFactory.addRow(container, viewFactory.makeCaption(lineImpact));
            // Here text is the line and data is the list of actions, both passed on to
            // addHistoryRows under the caption.
            analyzerPanel.addHistoryRows(container, line, actions);
            break;
         }
         default: {
            MembershipManager membershipManager = (MembershipManager)context;
            AlertDialog alertDialog = (AlertDialog)data;
            String code = (String)text;
            JSONObject response = (JSONObject)input;
            DirectSessionManager directSessionManager = membershipManager.store;
            // The response is acted on only while the progress dialog is still showing. If the
            // dialog has already closed, the response is dropped without any alert.
            if (alertDialog.isShowing()) {
               alertDialog.dismiss();
               // An already-redeemed code shows the masked phone and the receipt expiry, then
               // refreshes the membership state.
               if (response.optBoolean("alreadyRedeemed")) {
                  String alertTitle = membershipManager.localize("\u6b64\u7801\u5df2\u5230\u8d26", "Already redeemed");
                  String maskedPhone = directSessionManager.getMaskedPhone();
                  long expiresAt = response.optLong("receiptExpiresAt");
                  String expiryTime = MembershipManager.formatTime(expiresAt);
                  String alertMessage = maskedPhone + "\n" + expiryTime;
                  membershipManager.showAlert(alertTitle, alertMessage);
                  membershipManager.refresh(null);
               } else {
                  String maskedPhone = directSessionManager.getMaskedPhone();
                  // A missing days value reads as 0. For example, 30 days gives the masked phone,
                  // a line starting "30" with the localized membership suffix, and the expected
                  // expiry time.
                  int days = response.optInt("days");
                  String dialogMessage = maskedPhone + "\n" + days + membershipManager.localize(" \u5929\u4f1a\u5458", " days of membership") + "\n" + membershipManager.localize("\u9884\u8ba1\u5230\u671f ", "Expected expiry ") + MembershipManager.formatTime(response.optLong("expiresAt"));
                  String dialogTitle = membershipManager.localize("\u786e\u8ba4\u5151\u6362\u5230\u6b64\u8d26\u53f7", "Confirm the receiving account");
                  // Cancel just closes the dialog. The confirm button carries the redemption code
                  // to ArgumentDialogClickListener kind 3.
                  new AlertDialog.Builder(membershipManager.activity).setTitle(dialogTitle).setMessage(dialogMessage).setNegativeButton(membershipManager.ui.translate("common.cancel"), null).setPositiveButton(membershipManager.localize("\u786e\u8ba4\u5151\u6362", "Redeem"), new ArgumentDialogClickListener(membershipManager, code, 3)).show();
               }
            }
         }
      }
   }
}
