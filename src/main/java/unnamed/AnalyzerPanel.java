/*
 * Builds the analyzer tab's views from a mutable JSON spot plus separate hero and board card
 * lists, in one of two modes picked by master: a spot analyzer (true) or a free equity calculator
 * (false). buildContent lays out the header, the entry tiles and the card inputs, then either the
 * spot controls with an analyzer result or the pot inputs with an equity result. Edits go through
 * putSpotValue, which drops analyzerResult, and appendAction adds to actionHistory and at once
 * calls requestLine. buildSpot copies the card lists into spot before spot is sent. Callbacks are
 * helper objects given this panel and an integer code.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnalyzerPanel {
    /**
     * Seat names; positionLabel turns each into a translation key, for example "UTG+1" to
     * "position.utg_plus_one".
     */
    public static final String[] positions = {"UTG","UTG+1","MP","LJ","HJ","CO","BTN","SB","BB"};
    /**
     * Parallel to tableSizeKeys: the entry at each index in one array pairs with the entry at the
     * same index in the other.
     */
    public static final String[] tableSizes = {"headsUp","sixMax","nineMax"};
    public static final String[] tableSizeKeys = {"heads_up","six_max","nine_max"};
    public static final String[] streets = {"Preflop","Flop","Turn","River"};
    public static final String[] rangePresets = {"automatic","tight","standard","loose","random","custom"};

    /**
     * buildContent reads exactly the first three entries, so this array must keep at least three,
     * each with an "analyzer.examples." translation.
     */
    public static final String[] exampleKeys = {"cutoff_open", "flop_flush_draw", "turn_overbet"};

    /**
     * Parallel to actionContextKeys by index, in the same way as tableSizes and tableSizeKeys.
     */
    public static final String[] actionContexts = {"open","flatThreeBet","vsThreeBets","vsFourBets","vsFiveBets","blindVsBlind"};
    public static final String[] actionContextKeys = {"open","flat_three_bet","vs_three_bets","vs_four_bets","vs_five_bets","blind_vs_blind"};

    /**
     * Picks the layout in buildContent: true shows the spot editor and analyzer, false shows the
     * equity calculator.
     */
    public boolean master;
    /**
     * Shown only in equity mode while non-null; loadSpot clears it.
     */
    public JSONObject equityResult;
    /**
     * Cleared by both putSpotValue and loadSpot, so a result drawn in master mode always belongs
     * to the spot as it stood when the result was stored.
     */
    public JSONObject analyzerResult;
    /**
     * Set at the end of card input building to the card-input card, whichever mode is shown.
     */
    public View inputsCard;
    /**
     * Kept apart from spot and written into it only by buildSpot; loadSpot refills both lists from
     * the spot's arrays.
     */
    public final ArrayList<String> heroCards = new ArrayList<>();
    public final ArrayList<String> boardCards = new ArrayList<>();
    public JSONObject spot;
    /**
     * Equity-mode pot and bet, in fields separate from spot's own "potSize"; the result card shows
     * their sum, so 10 and 5 give a pot after the bet of 15.
     */
    public double potSize = 10, betAmount = 5;
    /**
     * The stepper disables minus at 1 and plus at 8, so the buttons keep it within 1 to 8.
     */
    public int opponentCount = 1;
    /**
     * Sets whether the action list under the history card starts visible; loadSpot resets it to
     * true.
     */
    public boolean historyExpanded = true;
    public final MainActivity activity;
    public final ViewFactory ui;
    public final CardPicker cardPicker;

    public AnalyzerPanel(MainActivity activity) {
        // Default spot: hero on the button against the big blind, preflop, six-max cash, pot 15
        // facing a call of 5, with an empty action history and an empty custom range.
        spot = JsonUtil.jsonOf(
                "position","BTN","opponentPosition","BB","street","Preflop",
                "tableSize","sixMax","gameFormat","cash","playersInHand",2,
                "potSize",15,"callAmount",5,"effectiveStack",100,"ante",0,
                "rakePercent",5,"opponentRangePreset","automatic",
                "actionHistory",new JSONArray(),"customOpponentRange",JsonUtil.jsonOf()
        );
        // ui is read from the activity once here, so the activity must already hold its
        // ViewFactory when this panel is built.
        this.activity = activity; ui = activity.ui; cardPicker = new CardPicker(activity);
    }

    /**
     * Builds a labelled row of chips, one per value, with labels read at the same index, so labels
     * needs at least as many entries as values. A chip is marked selected when its value equals
     * current, so current must not be null. The label column is fixed at 72 dp and the chip
     * scroller takes the remaining width.
     */
    public static void addOptionRow(AnalyzerPanel panel, LinearLayout layout, String label, String[] values,
            String[] labels, String current, Consumer consumer, int margin) {
        ViewFactory ui = panel.ui;
        LinearLayout row = ui.newRow();
        row.addView(ui.makeText(label, 12.0F, ui.muted, true), new LinearLayout.LayoutParams(ui.dp(72.0F), -2));
        ButtonRow chips = new ButtonRow(panel, false);
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            chips.addButton(labels[i], current.equals(value), false, new SwitchRunnable(consumer, value, 8));
        }
        ui.addWeighted(row, chips.scroll, 0);
        ui.addWithTopMargin(layout, row, margin);
    }

    /**
     * Puts a heading on the left and a one-line detail that is cut with an ellipsis in the
     * weighted space beside it, then returns the row to the caller to place.
     */
    public static LinearLayout headerRow(AnalyzerPanel panel, String titleKey, String detailKey) {
        ViewFactory ui = panel.ui;
        LinearLayout row = ui.newRow();
        row.addView(ui.makeHeading(ui.translate(titleKey)));
        TextView detail = ui.makeText(ui.translate(detailKey), 11.0F, ui.muted, false);
        detail.setMaxLines(1);
        detail.setEllipsize(TextUtils.TruncateAt.END);
        ui.addWeighted(row, detail, 8);
        return row;
    }

    /**
     * Linear search by equals; returns -1 when the value is absent, which callers treat as no
     * selection.
     */
    public static int indexOf(String value, String[] values) {
        return Arrays.asList(values).indexOf(value);
    }

    public final void addSelector(LinearLayout layout, String title, String[] values, String[] labels, String current,
            Consumer consumer) {
        // indexOf gives -1 for a value not in the list, which leaves the row without a label.
        int index = indexOf(current, values);
        String label = index >= 0 ? labels[index] : null;
        // The dialog gets the same index, so it opens with nothing chosen when current is not one
        // of the values.
        ChoiceDialogTask click = new ChoiceDialogTask(this, title, labels, index, consumer, values);
        ui.addWithTopMargin(layout, ui.makeArrowRow(title, label, click), 4);
    }

    /**
     * Takes the given object itself as the new spot rather than a copy, so later putSpotValue
     * calls write into the caller's object. master, potSize, betAmount and opponentCount are left
     * as they were.
     */
    public final void loadSpot(JSONObject spot) {
        this.spot = spot;
        historyExpanded = true;
        heroCards.clear();
        heroCards.addAll(JsonUtil.stringList("heroCards", this.spot));
        boardCards.clear();
        boardCards.addAll(JsonUtil.stringList("boardCards", this.spot));
        analyzerResult = null;
        equityResult = null;
    }

    public final void addRangeStrip(LinearLayout layout, JSONObject primary, JSONObject secondary, JSONObject extra) {
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.setHorizontalScrollBarEnabled(false);
        // The extra object only reaches the click action; the grid itself is built from primary
        // and secondary.
        ActionConsumer action = new ActionConsumer(this, primary, secondary, extra, 0);
        // A horizontal scroller measures its child without a width bound, so the grid's 310 dp is
        // set inside a frame, where its 13 weighted columns share it.
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(JsonUtil.buildRangeGrid(ui, primary, secondary, action, true),
                new FrameLayout.LayoutParams(ui.dp(310.0F), -2));
        scroll.addView(frame);
        ui.addWithTopMargin(layout, scroll, 12);
    }

    /**
     * Lowercases the street to form the key, for example "Flop" gives "street.flop".
     */
    public final String streetLabel(String value){return ui.translate("street."+ value.toLowerCase(Locale.ROOT));}
    /**
     * "allIn" is the one value renamed, to "action.all_in"; any other kind is lowercased, so
     * "Call" gives "action.call".
     */
    public final String actionLabel(String value){return ui.translate("action."+(value.equals("allIn")?"all_in":value.toLowerCase(Locale.ROOT)));}

    /**
     * Adds nothing, not even the caption, when the list is empty. Each card is drawn at 38 by 46
     * dp with a 5 dp gap after it.
     */
    public final void addCardRow(LinearLayout layout, String titleKey, ArrayList<String> cards) {
        if (cards.isEmpty()) {
            return;
        }
        ui.addWithTopMargin(layout, ui.makeCaption(ui.translate(titleKey)), 10);
        LinearLayout row = ui.newRow();
        for (int i = 0; i < cards.size(); i++) {
            String card = cards.get(i);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ui.dp(38.0F), ui.dp(46.0F));
            params.setMarginEnd(ui.dp(5.0F));
            row.addView(cardPicker.makeCardView(card, false), params);
        }
        ui.addWithTopMargin(layout, row, 4);
    }

    /**
     * state supplies the street, the acting seat and the pot before the action, with the pot
     * defaulting to 0 when missing. Each entry gets a fresh random UUID as its id.
     */
    public final void appendAction(double amount, String kind, JSONObject state) {
        JSONArray history = JsonUtil.array("actionHistory", spot);
        history.put(JsonUtil.jsonOf("id", UUID.randomUUID().toString(), "street", state.optString("street"),
                "actorPosition", state.optString("actor"), "kind", kind, "amount", Double.valueOf(amount),
                "potBefore", Double.valueOf(state.optDouble("pot", 0.0))));
        // Writing through putSpotValue also clears analyzerResult, since the line has changed.
        putSpotValue("actionHistory", history);
        // Every appended action starts a new line request straight away.
        requestLine(true);
    }

    /**
     * A tile whose detail is null is the compact training strip: a smaller title, no detail line
     * and an extra action caption before the arrow. The "grid" icon gets a filled background,
     * padding and a 30 dp box instead of 21 dp. The runnable runs on tap through the ripple
     * background.
     */
    public final LinearLayout entryTile(Runnable runnable, String icon, String title, String detail) {
        LinearLayout tile = ui.newRow();
        ui.setPaddingDp(tile, 10, detail == null ? 8 : 9);
        boolean grid = icon.equals("grid");
        int iconColor = grid ? ui.warning : ui.positive;
        View iconView = new IconView(activity, icon, iconColor);
        if (grid) {
            iconView.setBackground(ui.solidBackground(ui.positive, 7.0F));
            ui.setPaddingDp(iconView, 6, 6);
        }
        tile.addView(iconView, new LinearLayout.LayoutParams(ui.dp(grid ? 30.0F : 21.0F), ui.dp(grid ? 30.0F : 21.0F)));
        LinearLayout copy = ui.newColumn();
        ViewFactory.addRow(copy, ui.makeText(title, detail == null ? 13.0F : 15.0F, ui.accent, true));
        if (detail != null) {
            TextView detailView = ui.makeText(detail, 11.0F, ui.muted, false);
            detailView.setMaxLines(1);
            detailView.setEllipsize(TextUtils.TruncateAt.END);
            ui.addWithTopMargin(copy, detailView, 2);
        }
        ui.addWeighted(tile, copy, 9);
        if (detail == null) {
            tile.addView(ui.makeText(ui.translate("analyzer.training_strip_action"), 12.0F, ui.positive, true));
        }
        TextView arrow = ui.makeText("›", 18.0F, ui.positive, true);
        ui.setPaddingDp(arrow, 6, 0);
        tile.addView(arrow);
        ViewFactory.applyRipple(tile, ui.roundedStroke(ui.highlight, 16.0F, ui.divider), runnable);
        return tile;
    }

    /**
     * Expects the actions in order, and writes a street heading each time the street differs from
     * the previous action's, so a street that comes back after another gets a second heading. The
     * first heading gets a 3 dp top margin and later ones 10 dp. The actor is in bold when it
     * equals the hero seat, and an amount appears only when it is above zero.
     */
    public final void addHistoryRows(LinearLayout panel,String hero,ArrayList<JSONObject> actions){String currentStreet="";for(JSONObject action:actions){String street=action.optString("street");boolean isNewRound=!street.equals(currentStreet);if(isNewRound){ui.addWithTopMargin(panel,ui.makeText(streetLabel(street),12,ui.selected,true),currentStreet.isEmpty()?3:10);currentStreet=street;}String actor=action.optString("actorPosition");LinearLayout row=ui.newRow();ui.addWeighted(row,ui.makeText(actor+"  "+actionLabel(action.optString("kind")),13,ui.accent,actor.equals(hero)),0);if(action.optDouble("amount",0)>0)row.addView(ui.makeCaption(activity.formatAmount(action.optDouble("amount"))));ui.addWithTopMargin(panel,row,5);}}

    public final void addResultPanel(LinearLayout p,JSONObject r,boolean allowDetail,boolean allowEV){
        // r wraps the actual result, which in turn holds the recommendation.
        JSONObject result=JsonUtil.getObject("result",r),rec=JsonUtil.getObject("recommendation",result);
        LinearLayout card=ui.makePanel();
        String note=r.optString("scope");
        ui.addHeading(card,ui.translate("analyzer.recommendation"),note);
        ui.addWithTopMargin(card,ui.makeText(r.optString("primary"),26,ui.positive,true),12);
        // Three stat boxes: equity, pot odds and confidence, each defaulting to 0 when missing.
        addStatRows(card,"analyzer.equity",JsonUtil.formatPercent(result.optDouble("equity",0)),"analyzer.pot_odds",JsonUtil.formatPercent(result.optDouble("potOdds",0)),"analyzer.confidence",JsonUtil.formatPercent(rec.optDouble("confidence",0)));
        addFrequencyBars(card,JsonUtil.objectList("actions",r));
        ui.addWithTopMargin(card,ui.makeCaption(rec.optString("explanation")),10);
        // The suggested size line appears only when the field is present and not JSON null.
        if(!rec.isNull("suggestedSizing"))LabelHelper.addLabel(ui,"analyzer.suggested_size",new Object[]{activity.formatAmount(rec.optDouble("suggestedSizing",0))},card,7);
        String caveat=rec.optString("caveat");
        // The caveat is skipped when it repeats the scope already shown in the heading.
        if(!caveat.isEmpty()&&!caveat.equals(note))ui.addWithTopMargin(card,ui.makeCaption(caveat),7);
        // The EV list shows when allowEV is set, or when allowDetail is set and the profile is a
        // member. A non-member with allowDetail gets a row that opens the membership screen
        // instead, and with neither flag nothing is added. buildContent passes true and false, so
        // in that call only members see EV.
        if(!allowEV&&(!allowDetail||!activity.profile.optBoolean("member"))){
            if(allowDetail){ui.addWithTopMargin(card,ui.makeArrowRow(ui.translate("analyzer.action_ev"),null,activity.panels::showMembership),12);}
        }else{
            for(JSONObject action:JsonUtil.objectList("actionValues",rec))ui.addWithTopMargin(card,ui.makeLabel(actionLabel(action.optString("action"))+" · "+ui.translate("analyzer.ev_value",activity.formatAmount(action.optDouble("expectedValue",0)))+" · "+ui.translate("analyzer.ev_loss",activity.formatAmount(action.optDouble("loss",0)))),7);
        }
        // Two detail rows share one click class and are told apart by codes 0 and 1; they carry
        // the strategy and route titles.
        if(allowDetail){ui.addWithTopMargin(card,ui.makeArrowRow(ui.translate("strategy.title"),null,new ClickAction(this,result,0)),10);ui.addWithTopMargin(card,ui.makeArrowRow(ui.translate("route.title"),null,new ClickAction(this,result,1)),10);}
        ui.addWithTopMargin(p,card,14);
    }

    /**
     * Raise and call items appear only above 0.0005, while fold always appears as whatever share
     * is left, clamped at zero. For example, raise 0.25 and call 0.15 give fold 0.60. The raise
     * label reads as an open when open is true.
     */
    public final void addCoverageLegend(LinearLayout layout, JSONObject coverage, boolean open) {
        LinearLayout row = ui.newRow();
        double raise = coverage.optDouble("raiseCoverage", 0.0);
        double call = coverage.optDouble("callCoverage", 0.0);
        if (raise > 0.0005) {
            addLegendItem(ui.scale, row,
                    ui.translate(open ? "preflop_entry.action_open" : "action.raise") + " " + JsonUtil.formatPercent(raise));
        }
        if (call > 0.0005) {
            addLegendItem(ui.selected, row, ui.translate("action.call") + " " + JsonUtil.formatPercent(call));
        }
        addLegendItem(ui.disabled, row, ui.translate("action.fold") + " " + JsonUtil.formatPercent(Math.max(0.0, 1.0 - raise - call)));
        ui.addWithTopMargin(layout, row, 10);
    }

    /**
     * The heading's detail is the route's total EV loss. Each issue string becomes a caption, then
     * each decision gets its own card.
     */
    public final void addRouteDetails(LinearLayout layout, JSONObject route, boolean detailed) {
        String title = ui.translate("route.title");
        ui.addHeading(layout, title, activity.formatAmount(route.optDouble("totalEVLoss", 0.0)));
        ArrayList<String> issues = JsonUtil.stringList("issues", route);
        for (int i = 0; i < issues.size(); i++) {
            ui.addWithTopMargin(layout, ui.makeCaption(issues.get(i)), 8);
        }
        ArrayList<JSONObject> decisions = JsonUtil.objectList("decisions", route);
        for (int i = 0; i < decisions.size(); i++) {
            JSONObject decision = decisions.get(i);
            LinearLayout card = ui.makePanel();
            ui.addHeading(card, streetLabel(decision.optString("street")) + " · " + decision.optString("action"),
                    decision.optString("grade") + " · " + decision.optString("recommended"));
            // The four stat boxes and the EV line appear only in detailed mode, while the loss
            // line below appears in both modes whenever loss is present.
            if (detailed) {
                addStatRows(card, "route.equity", JsonUtil.formatPercent(decision.optDouble("equity")), "route.strategy_frequency",
                        JsonUtil.formatPercent(decision.optDouble("frequency")), "route.hero_range",
                        JsonUtil.formatPercent(decision.optDouble("heroRange")), "route.opponent_range",
                        JsonUtil.formatPercent(decision.optDouble("opponentRange")));
                if (!decision.isNull("ev")) {
                    ui.addWithTopMargin(card, ui.makeLabel(ui.translate("route.ev") + " " + activity.formatAmount(decision.optDouble("ev"))), 8);
                }
            }
            if (!decision.isNull("loss")) {
                ui.addWithTopMargin(card, ui.makeLabel(ui.translate("analyzer.ev_loss", activity.formatAmount(decision.optDouble("loss", 0.0)))), 8);
            }
            ui.addWithTopMargin(layout, card, 10);
        }
    }

    /**
     * Every spot edit clears the stored analysis, so buildContent will not draw a result made for
     * an earlier spot.
     */
    public final void putSpotValue(String key,Object value){JsonUtil.put(spot,key,value); analyzerResult=null;}

    /**
     * The input type allows decimals but has no signed flag, so the keypad offers no minus sign;
     * select-all on focus lets a tap replace the whole value.
     */
    public final EditText makeNumberInput(String text) {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(text);
        input.setTextColor(ui.accent);
        input.setHintTextColor(ui.muted);
        ui.setPaddingDp(input, 16, 10);
        input.setSelectAllOnFocus(true);
        return input;
    }

    /**
     * For each action, a label row with its frequency as a percent, then a progress bar fed the
     * raw frequency, with missing frequencies read as 0.
     */
    public final void addFrequencyBars(LinearLayout p, List<JSONObject> actions){for(JSONObject action:actions){double f=action.optDouble("frequency",0);LinearLayout label=ui.newRow();ui.addWeighted(label,ui.makeLabel(action.optString("label")),0);label.addView(ui.makeCaption(JsonUtil.formatPercent(f)));ui.addWithTopMargin(p,label,9);ui.addProgressBar(p,f,4);}}

    /**
     * Order: header, mode control, examples (master only), training tile, preflop shortcut, free
     * banner (equity only), card inputs, then the mode's own inputs and result. The card inputs
     * are built with cardPicker's context and ViewFactory.
     */
    public final void buildContent(LinearLayout p) {
        String title = ui.translate("tab.analyze");
        String quotaLbl;
        // Master mode shows the remaining analysis quota; equity mode is labelled as free.
        if (master) {
            quotaLbl = activity.quotaLabel("analysisQuota");
        } else {
            quotaLbl = ui.translate("equity.free_unlimited");
        }
        activity.addHeader(p, title, quotaLbl, master?"master":"analyzer",true,
                master ? activity.makeIconButton("lock", ui.translate("import.open"), new PanelAction(this, 5), true) : null);

        String trainingText = activity.profile.optBoolean("streakCompleted")
                ? ui.translate("analyzer.training_strip_done")
                : ui.translate("analyzer.training_strip_pending",
                Integer.valueOf(activity.profile.optInt("completed")),
                Integer.valueOf(activity.profile.optInt("target")));

        // Built here but added only after the mode control and the master examples.
        LinearLayout training=entryTile(new PanelAction(this, 6), "flame",trainingText,null);
        // Index 0 is equity and 1 is master, matching the master flag.
        ui.addWithTopMargin(p,ui.makeSegmentedControl(new
                        String[]{ui.translate("analyzer.mode.equity"),ui.translate("analyzer.mode.master")}, master?1:0,
                new SelectorListener(this, 1)),12);

        String modeDescription = master
                ? ui.translate("analyzer.mode.master_detail")
                : ui.translate("analyzer.mode.equity_detail");
        TextView modeSub=ui.makeText(modeDescription,10,ui.muted,false);modeSub.setMaxLines(1);modeSub.setEllipsize(TextUtils.TruncateAt.END);
        ui.addWithTopMargin(p,modeSub,4);
        // One arrow row per example key, each passing its key with code 9.
        if(master){LinearLayout examples=ui.makePanel();ViewFactory.addRow(examples,ui.makeHeading(ui.translate("analyzer.examples.title")));for(int i=0;i<3;i++){String key=exampleKeys[i];ui.addWithTopMargin(examples,ui.makeArrowRow(ui.translate("analyzer.examples."+key),null,new SwitchRunnable(this,key,9)),4);}ui.addWithTopMargin(p,examples,12);}
        ui.addWithTopMargin(p,training,12);
        ui.addWithTopMargin(p,entryTile(new PanelAction(this, 9),"grid",ui.translate("preflop_entry.shortcut"),ui.translate("preflop_entry.shortcut_detail")),12);
        // Free-use banner, shown only in equity mode: a check icon beside a title and a detail on
        // a tinted background.
        if(!master){LinearLayout free=ui.newRow();free.setGravity(Gravity.TOP);ui.setPaddingDp(free,12,12);free.setBackground(ui.solidBackground(ViewFactory.withAlpha(ui.selected,20),8));free.addView(new IconView(activity,"check",ui.selected),new LinearLayout.LayoutParams(ui.dp(25),ui.dp(25)));LinearLayout copy=ui.newColumn();ViewFactory.addRow(copy,ui.makeText(ui.translate("equity.free_unlimited"),15,ui.accent,true));ui.addWithTopMargin(copy,ui.makeText(ui.translate("equity.free_detail"),12,ui.muted,false),3);ui.addWeighted(free,copy,10);ui.addWithTopMargin(p,free,12);}
        // This records the child count before the card inputs are added, so inputsCard can later
        // point at the first view added after this point.
        int anchor=p.getChildCount();
        // Only master mode builds the history card, so this stays null in equity mode, and that
        // null drives the compact layout below.
        LinearLayout history=null;
        // The history card shows a summary of the opponent seat and the action count. Members see
        // an arrow and others a lock, and both taps use code 11. When actions exist, a collapsible
        // list follows; refresh.run() is called once here to set the toggle's text before the
        // first draw.
        if(master){String editSummary=ui.translate("advanced.editor_summary",positionLabel(spot.optString("opponentPosition")),JsonUtil.array("actionHistory",spot).length());LinearLayout item=ui.newRow();item.setGravity(Gravity.TOP);item.addView(new IconView(activity,"chart",ui.selected),new LinearLayout.LayoutParams(ui.dp(23),ui.dp(23)));LinearLayout copy=ui.newColumn();ViewFactory.addRow(copy,ui.makeHeading(ui.translate("advanced.open_editor")));ui.addWithTopMargin(copy,ui.makeText(ui.translate("advanced.line_impact"),13,ui.selected,true),5);ui.addWithTopMargin(copy,ui.makeCaption(editSummary),4);ui.addWeighted(item,copy,10);if(activity.profile.optBoolean("member"))item.addView(ui.makeText("›",21,ui.muted,true));else item.addView(new IconView(activity,"lock",ui.muted),new LinearLayout.LayoutParams(ui.dp(15),ui.dp(15)));ui.applyTapStyle(item,0,8,new PanelAction(this, 11));history=ui.makeCardLayout(14,14);ViewFactory.addRow(history,item);ArrayList<JSONObject> actions=JsonUtil.objectList("actionHistory",spot);if(!actions.isEmpty()){ui.addDivider(history,10);LinearLayout list=ui.newColumn();addHistoryRows(list,spot.optString("position"),actions);list.setVisibility(historyExpanded ? View.VISIBLE : View.GONE);TextView toggle=ui.makeText("",15,ui.accent,true);DeferredTask refresh=new DeferredTask(this,list,toggle,1);toggle.setMinHeight(ui.dp(44));toggle.setGravity(Gravity.CENTER_VERTICAL);ui.applyTapStyle(toggle,0,8,new SwitchRunnable(this,refresh,5));refresh.run();ViewFactory.addRow(history,toggle);ViewFactory.addRow(history,list);}
        }
        // compact is true exactly in equity mode, because history is set in every master build.
        PanelAction refreshCards=new PanelAction(this, 10);Context context=cardPicker.activity;ViewFactory pickerUi=cardPicker.ui;boolean compact=history==null;
        // The hero clear row is given a limit of 2, and the two hero slots are 58 by 74 dp with a
        // 10 dp gap before the second.
        LinearLayout inputs=pickerUi.makeCardLayout(compact?16:8,14);cardPicker.buildClearRow(inputs,"common.hero_cards",heroCards,2,refreshCards);LinearLayout community=pickerUi.newRow();community.setGravity(Gravity.CENTER);for(int i=0;i<2;i++)cardPicker.addWithMargins(community,cardPicker.buildSlot(heroCards,boardCards,true,i,refreshCards),58,74,i==0?0:10);pickerUi.addWithTopMargin(inputs,community,12);
        // In compact mode the board goes into the hero card after a divider; otherwise it gets its
        // own card. Board slots 0 to 2 are the flop, 3 the turn and 4 the river. Slots are 37 dp
        // wide on screens under 360 dp and 44 dp otherwise, and a 1 dp divider precedes the turn
        // and river columns.
        LinearLayout board=compact?inputs:pickerUi.makeCardLayout(8,14);if(compact)pickerUi.addDivider(board,14);cardPicker.buildClearRow(board,"common.board",boardCards,5,refreshCards);LinearLayout streetRow=pickerUi.newRow();streetRow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);int[][]ranges={{0,3},{3,4},{4,5}};String[]labels={"street.flop","street.turn","street.river"};int slotWidth=context.getResources().getConfiguration().screenWidthDp<360?37:44;for(int street=0;street<3;street++){LinearLayout column=pickerUi.newColumn();ViewFactory.addRow(column,pickerUi.makeText(pickerUi.translate(labels[street]),11,pickerUi.muted,true));LinearLayout cards=pickerUi.newRow();for(int card=ranges[street][0];card<ranges[street][1];card++)cardPicker.addWithMargins(cards,cardPicker.buildSlot(boardCards,heroCards,false,card,refreshCards),slotWidth,60,card==0?0:5);pickerUi.addWithTopMargin(column,cards,5);if(street>0){View divider=new View(context);divider.setBackgroundColor(pickerUi.divider);cardPicker.addWithMargins(streetRow,divider,1,60,8);}cardPicker.addWithMargins(streetRow,column,-2,-2,street==0?0:8);}pickerUi.addWithTopMargin(board,streetRow,12);
        // In master mode the history card sits between the hero card and the board card.
        pickerUi.addWithTopMargin(p,inputs,12);if(!compact){pickerUi.addWithTopMargin(p,history,12);pickerUi.addWithTopMargin(p,board,12);}
        // The child at anchor is the inputs card in both modes, since it is always the first view
        // added after the count was taken.
        inputsCard=p.getChildAt(anchor);
        // Streets offered go up to the one the board allows: 4 board cards give "Turn", so the
        // copy holds Preflop, Flop and Turn. If the spot's street is past that, the index is -1
        // and no segment is selected.
        if(master){LinearLayout spotPanel=ui.makePanel();ui.addHeading(spotPanel,ui.translate("analyzer.spot"),null);TextView selector=ui.makeSmallButton(positionLabel(spot.optString("position"))+" ⌃⌄",0,ui.positive,new PanelAction(this, 0));selector.setContentDescription(ui.translate("analyzer.position")+" · "+positionLabel(spot.optString("position")));LinearLayout controls=ui.newRow();controls.addView(selector);ui.addWithTopMargin(spotPanel,controls,12);int boardSize=boardCards.size();String maxStreet=boardSize>=5?"River":boardSize==4?"Turn":boardSize==3?"Flop":"Preflop";String[] availableStreets=Arrays.copyOf(streets,indexOf(maxStreet,streets)+1);ui.addWithTopMargin(spotPanel,ui.makeSegmentedControl((String[])Arrays.stream(availableStreets).map(new LabelMapper(this, 0)).toArray(String[]::new),indexOf(spot.optString("street"),availableStreets),new IndexedAction(this,availableStreets,1)),12);
            // Pot runs 1 to 300 and defaults to 1.5 when missing; call runs 0 to 150; stack runs 1
            // to 300; each slider reports through its own code.
            addSliderRow(spotPanel,"common.pot",spot.optDouble("potSize",1.5),1,300,new BetSizeConsumer(this, 0));
            addSliderRow(spotPanel,"analyzer.call_amount",spot.optDouble("callAmount",0),0,150,new BetSizeConsumer(this, 1));addSliderRow(spotPanel,"analyzer.effective_stack",spot.optDouble("effectiveStack",100),1,300,new BetSizeConsumer(this, 2));
            // The compare toggle shows on the flop, or on any street while a comparison size is
            // set. The comparison slider's maximum is the effective stack, but never below 1.
            if(spot.optString("street").equals("Flop")||!spot.isNull("comparisonBetSize")){Switch toggle=new Switch(activity);toggle.setText(ui.translate("analyzer.compare_bet_size"));toggle.setTextColor(ui.accent);toggle.setChecked(!spot.isNull("comparisonBetSize"));toggle.setOnCheckedChangeListener(new ComparisonBetListener(this));ui.addWithTopMargin(spotPanel,toggle,12);if(!spot.isNull("comparisonBetSize")){addSliderRow(spotPanel,"analyzer.compare_bet_size",spot.optDouble("comparisonBetSize",1),1,Math.max(1,spot.optDouble("effectiveStack",100)),new BetSizeConsumer(this, 3));LabelHelper.addLabel(ui,"analyzer.compare_bet_scope",new Object[0],spotPanel,8);}}
            ui.addWithTopMargin(p,spotPanel,12);
            // Analyze stays dimmed until there are two hero cards and the two seats differ.
            TextView analyze=ui.makeLargeButton(ui.translate("analyzer.analyze_hand"),ui.positive,ui.warning,new PanelAction(this, 1));ViewFactory.setEnabledDimmed(analyze,heroCards.size()==2&&!spot.optString("position").equals(spot.optString("opponentPosition")));ui.addWithTopMargin(p,analyze,12);
            // Passes allowDetail true and allowEV false, so EV rows depend on membership.
            if(analyzerResult!=null)addResultPanel(p,analyzerResult,true,false);
        } else {
            // With one or two board cards, the label asks for the missing flop cards: one card
            // asks for 2 more.
            if(boardCards.size()==1 || boardCards.size()==2)
                LabelHelper.addLabel(ui,"equity.complete_flop",new Object[]{3-boardCards.size()},p,12);
            // Opponent stepper (codes 2 and 3) with the pot before the bet from 0 to 300 and the
            // opponent's bet from 0 to 150; a zero bet adds a note.
            LinearLayout potInputs=ui.makePanel();ui.addHeading(potInputs,ui.translate("equity.pot_inputs"),ui.translate("equity.pot_inputs_detail"));LinearLayout opponents=ui.newRow();ui.addWeighted(opponents,ui.makeText(ui.translate("equity.opponent_count"),15,ui.accent,true),0);opponents.addView(ui.makeText(ui.translate("equity.opponent_count_value",Integer.valueOf(opponentCount)),14,ui.accent,false));LinearLayout stepper=ui.newRow();stepper.setBackground(ui.solidBackground(ViewFactory.withAlpha(ui.disabled,178),20));TextView minus=ui.makeSmallButton("−",0,ui.accent,new PanelAction(this, 2)),plus=ui.makeSmallButton("+",0,ui.accent,new PanelAction(this, 3));minus.setContentDescription(ui.translate("analyzer.decrease_value",ui.translate("equity.opponent_count")));plus.setContentDescription(ui.translate("analyzer.increase_value",ui.translate("equity.opponent_count")));ViewFactory.setEnabledDimmed(minus,opponentCount>1);ViewFactory.setEnabledDimmed(plus,opponentCount<8);stepper.addView(minus,new LinearLayout.LayoutParams(ui.dp(45),ui.dp(33)));View separator=new View(activity);separator.setBackgroundColor(ui.divider);stepper.addView(separator,new LinearLayout.LayoutParams(ui.dp(1),ui.dp(21)));stepper.addView(plus,new LinearLayout.LayoutParams(ui.dp(45),ui.dp(33)));LinearLayout.LayoutParams pickerParams=new LinearLayout.LayoutParams(-2,-2);pickerParams.leftMargin=ui.dp(10);opponents.addView(stepper,pickerParams);ui.addWithTopMargin(potInputs,opponents,10);addSliderRow(potInputs,"equity.pot_before_bet",potSize,0,300,new BetSizeConsumer(this, 4));addSliderRow(potInputs,"equity.opponent_bet",betAmount,0,150,new BetSizeConsumer(this, 5));if(betAmount==0)LabelHelper.addLabel(ui,"equity.no_bet_detail",new Object[0],potInputs,10);ui.addWithTopMargin(p,potInputs,14);
            // Calculate needs two hero cards and either an empty board or at least a full flop,
            // matching the prompt above. The text is white only in the dark theme that is not
            // chrome.
            TextView calculate=ui.makeLargeButton("%  "+ui.translate("equity.calculate"),ui.positive,(!ui.lightTheme&&!ui.chromeTheme)?Color.WHITE:ui.warning,new PanelAction(this, 4));ViewFactory.setEnabledDimmed(calculate,heroCards.size()==2&&(boardCards.isEmpty()||boardCards.size()>=3));ui.addWithTopMargin(p, calculate,14);
            // Pot odds show only when the stored opponent bet is above zero. The win, tie and lose
            // figures come from heroWin, tie and villainWin. The pot after the bet and the call
            // cost use this panel's current potSize and betAmount, not values stored in the
            // result.
            if(equityResult!=null){LinearLayout card=ui.newColumn();JSONObject r=equityResult;String streetName=streetLabel(r.optString("street"));int count=r.optInt("opponents",1);ui.addHeading(card,ui.translate("equity.result"),count>1?ui.translate("equity.result_detail_multiway",streetName,Integer.valueOf(count)):ui.translate("equity.result_detail",streetName));boolean facingBet=r.optDouble("opponentBet",0)>0;LinearLayout metrics=ui.newRow();ui.addWeighted(metrics,ui.buildSummaryRow("%",ui.translate("analyzer.equity"),JsonUtil.formatPercent(r.optDouble("equity",0)),ui.selected),0);ui.addWeighted(metrics,ui.buildSummaryRow("÷",ui.translate("analyzer.pot_odds"),facingBet?JsonUtil.formatPercent(r.optDouble("potOdds",0)):ui.translate("equity.not_applicable"),ui.positive),10);ui.addWithTopMargin(card,metrics,14);LinearLayout stats=ui.newRow();ui.setPaddingDp(stats,0,10);stats.setBackground(ui.roundedStroke(ui.highlight,16,ui.divider));String[] outcomes={"win","tie","lose"};String[] keys={"heroWin","tie","villainWin"};for(int i=0;i<3;i++){if(i>0){View outcomeDivider=new View(activity);outcomeDivider.setBackgroundColor(ViewFactory.withAlpha(ui.divider,100));stats.addView(outcomeDivider,new LinearLayout.LayoutParams(ui.dp(1),ui.dp(34)));}LinearLayout outcome=ui.newColumn();ui.addSized(outcome,ui.makeText(JsonUtil.formatPercent(r.optDouble(keys[i],0)),15,ui.accent,true),-2,-2,0);ui.addSized(outcome,ui.makeText(ui.translate("equity."+outcomes[i]),12,ui.muted,false),-2,-2,3);ui.addWeighted(stats,outcome,0);}ui.addWithTopMargin(card,stats,12);if(facingBet){ui.addWithTopMargin(card,ui.makeSplitRow(ui.translate("equity.pot_after_bet"),activity.formatAmount(potSize+betAmount)),12);ui.addWithTopMargin(card,ui.makeSplitRow(ui.translate("equity.call_cost"),activity.formatAmount(betAmount)),8);}LinearLayout note=ui.newRow();note.setGravity(Gravity.TOP);note.addView(new IconView(activity,"info",ui.muted),new LinearLayout.LayoutParams(ui.dp(15),ui.dp(15)));ui.addWeighted(note,ui.makeCaption(ui.translate("equity.result_boundary")),8);ui.addWithTopMargin(card,note,12);ui.addWithTopMargin(p,card,14);}
        }
    }

    public final String[] prefixKeys(String prefix, String[] keys) {
        // Maps each key through KeyPrefixFunction with the prefix, giving a new array of the same
        // length in the same order.
        return (String[]) Arrays.stream(keys).map(new KeyPrefixFunction(this, prefix)).toArray(String[]::new);
    }

    public final void addLegendItem(int color, LinearLayout row, String text) {
        View swatch = new View(activity);
        swatch.setBackground(ui.solidBackground(color, 2.0F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ui.dp(10.0F), ui.dp(10.0F));
        // The first item in a row has no left margin; later items are set 11 dp from the text
        // before them.
        params.leftMargin = ui.dp(row.getChildCount() == 0 ? 0.0F : 11.0F);
        row.addView(swatch, params);
        TextView label = ui.makeText(text, 11.0F, ui.accent, false);
        label.setPadding(ui.dp(5.0F), 0, 0, 0);
        row.addView(label);
    }

    /**
     * Arguments alternate between a translation key and a display value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. Each pair becomes an equal-weight box, with
     * 8 dp before every box after the first.
     */
    public final void addStatRows(LinearLayout p, String...labelValuePairs){LinearLayout row=ui.newRow();for(int i=0;i<labelValuePairs.length;i+=2){String label=ui.translate(labelValuePairs[i]),value=labelValuePairs[i+1];LinearLayout box=ui.newColumn();ui.setPaddingDp(box,10,10);box.setBackground(ui.solidBackground(ui.surface,12));ViewFactory.addRow(box,ui.makeCaption(label));ui.addWithTopMargin(box,ui.makeText(value,20,ui.positive,true),6);ui.addWeighted(row,box,i==0?0:8);}ui.addWithTopMargin(p,row,12);}

    /**
     * Rake is shown raw in percent with a step of 1. Other amounts pass through displayValue and
     * step by 0.5 big blinds, or by normalizeAmount(1.0) when the chips preference is on, and the
     * unit caption is left out in chips mode.
     */
    public final void addSliderRow(LinearLayout layout, String labelKey, double value, double min, double max,
            DoubleConsumer consumer) {
        LinearLayout header = ui.newRow();
        String label = ui.translate(labelKey);
        ui.addWeighted(header, ui.makeText(label, 15.0F, ui.accent, false), 0);
        boolean rake = labelKey.equals("advanced.rake");
        boolean chips = !rake && activity.prefs.getBoolean("chips", false);
        double step = !rake ? chips ? activity.normalizeAmount(1.0) : 0.5 : 1.0;
        EditText input = makeNumberInput(JsonUtil.formatNumber(rake ? value : activity.displayValue(value)));
        input.setContentDescription(label);
        input.setSingleLine(true);
        input.setTextSize(16.0F);
        input.setGravity(Gravity.CENTER);
        input.setPadding(0, 0, 0, 0);
        input.setBackground(ui.solidBackground(!ui.lightTheme && !ui.chromeTheme ? -16579579 : ui.surface, 5.0F));
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        header.addView(input, new LinearLayout.LayoutParams(ui.dp(88.0F), ui.dp(34.0F)));
        if (!chips) {
            TextView unit = ui.makeText(rake ? "%" : ui.translate("chip_mode.big_blinds"), 11.0F, ui.muted, false);
            unit.setPadding(ui.dp(5.0F), 0, 0, 0);
            header.addView(unit);
        }
        ui.addWithTopMargin(layout, header, 12);
        LinearLayout controls = ui.newRow();
        // The top of the bar is stretched to include the value and at least one step above min. A
        // pot of 350 with max 300 gives an upper bound of 350, and the step term keeps upper minus
        // min above zero.
        double upper = Math.max(Math.max(max, value), min + step);
        // current value shared with the listeners
        double[] current = {value};
        SeekBar bar = new SeekBar(activity);
        bar.setContentDescription(label);
        bar.setMax(1000);
        // The bar has 1000 ticks, so value 15 with min 1 and upper 300 gives 14/299 of 1000, which
        // rounds to 47.
        bar.setProgress((int) Math.round((value - min) / (upper - min) * 1000.0));
        bar.setProgressTintList(ColorStateList.valueOf(ui.positive));
        bar.setProgressBackgroundTintList(ColorStateList.valueOf(ui.disabled));
        GradientDrawable thumb = ui.solidBackground(ui.chromeTheme ? ui.positive : ui.lightTheme ? -14080222 : Color.WHITE, 15.0F);
        thumb.setSize(ui.dp(36.0F), ui.dp(22.0F));
        bar.setThumb(thumb);
        bar.setPadding(ui.dp(8.0F), 0, ui.dp(8.0F), 0);
        // Minus is given min and plus is not, so only the lower end is clamped here; minus also
        // starts disabled and faded at min.
        TextView minus = ui.makeSmallButton("−", ui.disabled, ui.positive, new ClampRunnable(this, consumer, min, current, step));
        TextView plus = ui.makeSmallButton("+", ui.disabled, ui.positive, new SliderIncrement(this, consumer, current, step));
        minus.setTextSize(23.0F);
        plus.setTextSize(23.0F);
        minus.setContentDescription(ui.translate("analyzer.decrease_value", label));
        plus.setContentDescription(ui.translate("analyzer.increase_value", label));
        minus.setEnabled(value > min);
        minus.setAlpha(value > min ? 1.0F : 0.42F);
        controls.addView(minus, new LinearLayout.LayoutParams(ui.dp(48.0F), ui.dp(48.0F)));
        controls.addView(bar, new LinearLayout.LayoutParams(0, ui.dp(48.0F), 1.0F));
        controls.addView(plus, new LinearLayout.LayoutParams(ui.dp(48.0F), ui.dp(48.0F)));
        ui.addWithTopMargin(layout, controls, 6);
        input.addTextChangedListener(new SliderTextWatcher(this, input, rake, min, current, consumer, bar, upper, minus));
        input.setOnFocusChangeListener(new ValueFormatter(this, input, rake, current));
        input.setOnEditorActionListener(new KeyboardDismisser(this, input));
        // The seek listener gets the starting value, bounds, step and input so that dragging can
        // update the text field.
        bar.setOnSeekBarChangeListener(new SliderChangeListener(this, value, min, upper, step, input, rake, consumer));
    }

    /**
     * Commas are removed and the text trimmed before parsing, so "1,250.5" gives 1250.5. Only
     * finite values from 0 to 1e12 pass; anything else, including a parse failure, shows an alert
     * and returns null, which callers must check.
     */
    public final Double parseAmount(String text) {
        try {
            double parsed = Double.parseDouble(text.replace(",", "").trim());
            if (Double.isFinite(parsed) && parsed >= 0.0 && parsed <= 1E12) {
                return parsed;
            }
        } catch (NumberFormatException e) {
            // unparsable input is reported below
        }
        JSONObject error = JsonUtil.jsonOf("error", ui.translate("action_line.error.amount"));
        activity.showAlert(error, null);
        return null;
    }

    /**
     * Writes the card lists into spot and returns that same object, so a request body carries the
     * live spot.
     */
    public final JSONObject buildSpot(){JsonUtil.put(spot,"heroCards",JsonUtil.toArray(heroCards));JsonUtil.put(spot,"boardCards",JsonUtil.toArray(boardCards)); return spot;}
    /**
     * Lowercases the seat and replaces "+1", so "BTN" gives "position.btn" and "UTG+1" gives
     * "position.utg_plus_one".
     */
    public final String positionLabel(String value){return ui.translate("position."+value.toLowerCase(Locale.ROOT).replace("+1","_plus_one"));}
    /**
     * Maps each value through LabelMapper with code 1, keeping the length and order.
     */
    public final String[] localizeAll(String[]values){return (String[]) Arrays.stream(values).map(new LabelMapper(this, 1)).toArray(String[]::new);}

    public final void openPreflopEntry() {
        JsonUtil.jsonOf("source", "analyzer");
        // The query is built from this panel's state and the same request object is handed to the
        // view builder with code 0.
        PreflopQuery request = new PreflopQuery(this);
        activity.request("preflop", request.buildQuery(), new PreflopEntryViewBuilder(request, 0));
    }

    /**
     * Sends the current spot, cards included, to the "line" endpoint; the handler is told whether
     * to ripple.
     */
    public final void requestLine(boolean ripple){JSONObject body=JsonUtil.jsonOf("spot",buildSpot());ResponseHandler callback=new ResponseHandler(this,ripple,0);activity.request("line",body,callback);}

    public final void requestRouteAnalysis(JSONObject result) {
        // Non-members are sent to the membership screen and no request is made.
        if (!activity.profile.optBoolean("member")) {
            activity.panels.showMembership();
            return;
        }
        // The body repeats the spot stored in the result with its id and creation time, which
        // defaults to 0 when missing.
        activity.request("route",
                JsonUtil.jsonOf("spot", JsonUtil.getObject("spot", result), "resultID", result.optString("id"), "createdAt",
                result.optDouble("createdAt", 0.0)), new ImportAndSettingsConsumer(this, 4));
    }
}
