/*
 * Builds one part of the analyzer screen from a single JSON object, with the branch chosen by the
 * kind given at construction. Kind 0 opens a percent edit dialog for one key. Kind 1 lists flop
 * groups. Kind 2 opens a strategy page. Kind 3 builds the settings and action-line section. Kind 4
 * shows route details. Any other kind shows the opponent range grid. The grid wires its cells back
 * to a kind-0 instance over the same data, so tapping a cell edits that key in the shared object.
 * Setting changes go to ImportAndSettingsConsumer, BetSizeConsumer and PanelAction instances, each
 * told apart by an integer code.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.function.Consumer;

import org.json.JSONObject;

// Fills one section of the analyzer screen; kind selects the section.
public final class AnalysisPanelConsumer implements Consumer {
  public AnalysisPanelConsumer(AnalyzerPanel screen,JSONObject data,int kind){this.kind=kind;this.screen=screen;this.data=data;}
  /**
   * Selects the branch in accept; any value other than 0 to 4 falls through to the range grid.
   */
  public final int kind;
  public final AnalyzerPanel screen;
  public final JSONObject data;
  @Override
  public final void accept(Object value){
    // The runtime type of value depends on kind: a String key for 0, a JSONObject for 2, and a
    // LinearLayout for every other kind, so a mismatched argument throws ClassCastException at the
    // cast.
    switch(kind){
      case 0:{
        // Values are stored as fractions and shown as percent, so 0.25 appears as 25, and a
        // missing key appears as 0. On OK, RangeInputDialogListener with code 0 receives the
        // input, the data object and the key.
        String key=(String)value;String current=JsonUtil.formatNumber(data.optDouble(key,0.0)*100.0);EditText input=screen.makeNumberInput(current);
        AlertDialog.Builder builder=new AlertDialog.Builder(screen.activity).setTitle(key+" \u00b7 %").setView(input);ViewFactory theme=screen.ui;
        builder.setPositiveButton(theme.translate("common.ok"),new RangeInputDialogListener(screen,input,data,key,0)).setNegativeButton(theme.translate("common.cancel"),null).show();
        return;}
      case 1:{
        LinearLayout layout=(LinearLayout)value;ViewFactory theme=screen.ui;
        // The heading shows canonicalCount and comboCount joined by a dot; a missing count reads
        // as 0.
        theme.addHeading(layout,theme.translate("strategy.tab_flops"),JsonUtil.formatNumber(data.optInt("canonicalCount"))+" \u00b7 "+JsonUtil.formatNumber(data.optInt("comboCount")));
        // Each group becomes its own panel with a titled count and frequency bars built from its
        // actions array.
        for(JSONObject group:JsonUtil.objectList("groups",data)){LinearLayout card=theme.makePanel();theme.addHeading(card,group.optString("title"),JsonUtil.formatNumber(group.optInt("count")));screen.addFrequencyBars(card,JsonUtil.objectList("actions",group));theme.addWithTopMargin(layout,card,10);}
        return;}
      case 2:{
        // The page content comes from a SectionBuilder with code 3, which gets both the received
        // result and this consumer's data.
        JSONObject result=(JSONObject)value;screen.activity.openPage(screen.ui.translate("strategy.title"),null,new SectionBuilder(screen,result,data,3),null);
        return;}
      case 3:{
        LinearLayout layout=(LinearLayout)value;ViewFactory theme=screen.ui;
        LinearLayout setup=theme.makePanel();theme.addHeading(setup,theme.translate("advanced.game_setup"),null);
        String heroTitle=theme.translate("advanced.hero_position");String[] positions=AnalyzerPanel.positions;
        // Selectors store raw position codes but show localized labels. The current choice is read
        // from the spot, and handler codes 8 to 11 tell apart which setting changed.
        screen.addSelector(setup,heroTitle,positions,screen.localizeAll(positions),screen.spot.optString("position"),new ImportAndSettingsConsumer(screen,8));
        screen.addSelector(setup,theme.translate("advanced.opponent_position"),positions,screen.localizeAll(positions),screen.spot.optString("opponentPosition"),new ImportAndSettingsConsumer(screen,9));
        String tableTitle=theme.translate("advanced.table_size");String[] tableLabels=screen.prefixKeys("table_size.",AnalyzerPanel.tableSizeKeys);String tableSize=screen.spot.optString("tableSize");ImportAndSettingsConsumer tableHandler=new ImportAndSettingsConsumer(screen,10);
        screen.addSelector(setup,tableTitle,AnalyzerPanel.tableSizes,tableLabels,tableSize,tableHandler);
        String[] formats={"cash","tournament"};
        screen.addSelector(setup,theme.translate("advanced.game_format"),formats,screen.prefixKeys("game_format.",formats),screen.spot.optString("gameFormat"),new ImportAndSettingsConsumer(screen,11));
        ViewFactory.addRow(layout,setup);
        theme.addWithTopMargin(layout,theme.makeHeading(theme.translate("analyzer.opponent_range")),12);
        String rangeTitle=theme.translate("analyzer.opponent_range");String[] presets=AnalyzerPanel.rangePresets;
        screen.addSelector(layout,rangeTitle,presets,screen.prefixKeys("range_preset.",presets),screen.spot.optString("opponentRangePreset"),new ImportAndSettingsConsumer(screen,12));
        theme.addWithTopMargin(layout,theme.makeArrowRow(theme.translate("range_preset.custom"),null,new PanelAction(screen,8)),12);
        // Slider defaults and ranges: ante 0 within 0 to 5, rake 5 within 0 to 10, comparison bet
        // size 0 within 0 to 150. BetSizeConsumer codes 6, 7 and 8 identify the slider.
        screen.addSliderRow(layout,"advanced.ante",screen.spot.optDouble("ante",0.0),0.0,5.0,new BetSizeConsumer(screen,6));
        screen.addSliderRow(layout,"advanced.rake",screen.spot.optDouble("rakePercent",5.0),0.0,10.0,new BetSizeConsumer(screen,7));
        screen.addSliderRow(layout,"analyzer.compare_bet_size",screen.spot.optDouble("comparisonBetSize",0.0),0.0,150.0,new BetSizeConsumer(screen,8));
        theme.addHeading(layout,theme.translate("analyzer.action_line"),theme.translate("advanced.line_impact"));
        // Each history entry renders as street, actor, action kind and formatted amount, joined by
        // dots.
        for(JSONObject action:JsonUtil.objectList("actionHistory",screen.spot)){theme.addWithTopMargin(layout,theme.makeLabel(screen.streetLabel(action.optString("street"))+" \u00b7 "+screen.positionLabel(action.optString("actorPosition"))+" \u00b7 "+screen.actionLabel(action.optString("kind"))+" \u00b7 "+screen.activity.formatAmount(action.optDouble("amount",0.0))),8);}
        for(String issue:JsonUtil.stringList("issues",data))theme.addWithTopMargin(layout,theme.makeCaption(issue),6);
        // Each context row opens a ClickAction with code 3 bound to that context.
        for(JSONObject context:JsonUtil.objectList("contexts",data)){theme.addWithTopMargin(layout,theme.makeArrowRow(screen.streetLabel(context.optString("street"))+" \u00b7 "+screen.positionLabel(context.optString("actor")),theme.translate("action_line.next_actor"),new ClickAction(screen,context,3)),10);}
        // The delete button appears only when the spot has at least one recorded action.
        if(JsonUtil.array("actionHistory",screen.spot).length()>0)theme.addWithTopMargin(layout,theme.makeChoiceButton(theme.translate("advanced.delete_action"),false,new PanelAction(screen,7)),14);
        return;}
      case 4:
        screen.addRouteDetails((LinearLayout)value,data,false);
        return;
      default:{
        LinearLayout layout=(LinearLayout)value;ViewFactory theme=screen.ui;
        theme.addHeading(layout,theme.translate("analyzer.opponent_range"),null);
        // The kind-0 consumer shares this screen and data, so edits from the grid write into the
        // same object the grid reads.
        theme.addWithTopMargin(layout,JsonUtil.buildRangeGrid(theme,data,JsonUtil.jsonOf(),new AnalysisPanelConsumer(screen,data,0),false),12);
        return;}
    }
  }
}
