/*
 * One Consumer class serves three hand-review callbacks, picked by mode. Mode 0 stores a freshly
 * loaded hand on the renderer and refreshes. Mode 1 adds the EV-scope note to a page, and any
 * other mode draws the whole page from renderer.hand. The page path picks one of three layouts: a
 * study spot when the hand has "study", an intro panel when it has no "game", and otherwise the
 * live table, which shows either the reveal with comparisons or the current choices. Choice panels
 * go to activity.bottomBar instead of the page, and each button carries a task bound back to the
 * renderer.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class HandViewCallback implements Consumer {
	/**
	 * 0 loads a hand, 1 adds the scope label, and any other value renders the page.
	 */
	public final int mode;
	public final HandReviewRenderer owner;
	public HandViewCallback(HandReviewRenderer owner,int mode){
		this.mode=mode;
		this.owner=owner;
	}
	@Override public final void accept(Object value){
		int mode=this.mode;
		HandReviewRenderer renderer=this.owner;
		switch(mode){
			case 0:
			{
				// The page branch reads renderer.hand, so the new hand is stored before the
				// refresh.
				renderer.hand=(JSONObject)value;
				MainActivity activity=renderer.activity;
				activity.refresh();
				View content=activity.content;
				// ViewAction kind 2 is queued with View.post so it runs after the current
				// UI-thread work. It is skipped when the activity has no content view.
				if(content!=null){
					content.post(new ViewAction(content,2));
				}
			}
			break;
			case 1:
			{
				LinearLayout page=(LinearLayout)value;
				ViewFactory ui=renderer.ui;
				ViewFactory.addRow(page,ui.makeLabel(ui.translate("classic_hands.ev_scope")));
			}
			break;
			default:
			{
				// value is the page column to fill. A "study" object takes precedence over "game".
				LinearLayout page=(LinearLayout)value;
				MainActivity activity=renderer.activity;
				ViewFactory ui=renderer.ui;
				JSONObject study=renderer.hand.optJSONObject("study");
				if(study!=null){
					ui.addHeading(page,ui.translate("classic_hands.key_decision"),study.optString("event"));
					LabelHelper.addLabel(ui,study.optString("note"),new Object[0],page,8);
					renderer.streetTabs(page,study.optString("street"));
					LinearLayout table=ui.makePanel();
					table.setBackground(renderer.feltBackground(16));
					ViewFactory.addRow(table,ui.makeText(ui.translate("classic_hands.playing_as",study.optString("hero")),
							16.0F,-2047367,true));
					// isNull is checked because optString on a JSON null would give the text
					// "null".
					if(!study.isNull("heroPosition")){
						ui.addWithTopMargin(table,ui.makeText(study.optString("heroPosition"),12.0F,-722958,false),4);
					}
					// Hero cards always get two slots, while the study board is sized to the cards
					// actually present.
					ui.addWithTopMargin(table,renderer.cardsRow(JsonUtil.stringList("heroCards",study),2,false),8);
					ArrayList board=JsonUtil.stringList("board",study);
					if(!board.isEmpty()){
						ui.addWithTopMargin(table,ui.makeText(ui.translate("common.board"),12.0F,-722958,false),8);
						ui.addWithTopMargin(table,renderer.cardsRow(board,board.size(),false),6);
					}
					JSONObject price=study.optJSONObject("price");
					if(price!=null){
						ui.addWithTopMargin(table,ui.makeText(
								ui.translate("common.pot")+" "+activity.formatAmount(price.optDouble("pot"))+" \u00b7 "
								+ui.translate("practice_table.to_call",activity.formatAmount(price.optDouble("call"))),
								13.0F,-2047367,true),
								8);
					}
					ui.addWithTopMargin(page,table,12);
					// With a reveal the study shows the comparison of actions. Without one it
					// shows the action line and the option buttons.
					JSONObject reveal=study.optJSONObject("reveal");
					if(reveal!=null){
						LinearLayout comparePanel=ui.makePanel();
						ViewFactory.addRow(comparePanel,ui.makeHeading(ui.translate("classic_hands.compare_actions")));
						ui.addWithTopMargin(comparePanel,ui.makeSplitRow(ui.translate("classic_hands.your_choice"),
								renderer.actionLabel(reveal.optString("player"))),8);
						ui.addWithTopMargin(comparePanel,ui.makeSplitRow(study.optString("hero"),
								renderer.actionWithAmount(JsonUtil.getObject("recorded",reveal))),7);
						// EV lines appear only when callEV is present, and fold is always shown as
						// an EV of 0.
						if(!reveal.isNull("callEV")){
							ui.addDivider(comparePanel,9);
							ViewFactory.addRow(comparePanel,ui.makeSplitRow(renderer.actionLabel("fold"),renderer.signedAmount(0.0)));
							ui.addWithTopMargin(comparePanel,ui.makeSplitRow(renderer.actionLabel("call"),
									renderer.signedAmount(reveal.optDouble("callEV"))),7);
							LabelHelper.addLabel(ui,"classic_hands.study_ev_scope",new Object[0],comparePanel,7);
						}
						String originalWinner=ui.translate("classic_hands.original_winner",reveal.optString("originalWinner"));
						ui.addWithTopMargin(comparePanel,ui.makeArrowRow(ui.translate("classic_hands.original"),originalWinner,
								new ClassicHandOpenTask(renderer,originalWinner,reveal,study)),10);
						String article=reveal.optString("article");
						// The article row is added only when the URL starts with the fixed article
						// prefix. Any other value is dropped.
						if(article.startsWith("https://games.example/poker/articles/")){
							ui.addWithTopMargin(comparePanel,ui.makeArrowRow(ui.translate("classic_hands.article"),null,
									new ArticleLinkTask(renderer,article,1)),7);
						}
						ui.addWithTopMargin(page,comparePanel,12);
						renderer.addLimitBanner(page,"classic_hands.next");
					}else{
						ArrayList history=JsonUtil.objectList("history",study);
						if(!history.isEmpty()){
							// The last history entry becomes the summary text of the action-line
							// row.
							JSONObject lastAction=(JSONObject)history.get(history.size()-1);
							ui.addWithTopMargin(page,ui.makeArrowRow(ui.translate("analyzer.action_line"),
									renderer.seatActionText(study,lastAction),new ActionLineTask(renderer,study,history)),10);
						}
						LinearLayout choices=ui.newColumn();
						choices.setBackgroundColor(ui.primary);
						ui.setPaddingDp(choices,16,8);
						ViewFactory.addRow(choices,ui.makeText(ui.translate("classic_hands.choose"),13.0F,ui.selected,true));
						ArrayList options=JsonUtil.stringList("options",study);
						// Options are laid out two per row, so 5 options give rows of 2, 2 and 1.
						// Math.min keeps subList inside the list, and the first button of a row
						// gets no left gap.
						for(int i=0;i<options.size();i=i+2){
							LinearLayout optionRow=ui.newRow();
							for(String o:(List<String>)options.subList(i,Math.min(i+2,options.size()))){
								TextView tv=ui.makeChoiceButton(renderer.actionLabel(o),false,new DeferredTask(renderer,study,o,3));
								tv.setMinHeight(ui.dp(44.0F));
								ui.addWeighted(optionRow,tv,optionRow.getChildCount()==0?0:7);
							}
							ui.addWithTopMargin(choices,optionRow,7);
						}
						// The choice panel goes to the activity's bottom bar rather than into the page.
						activity.bottomBar=choices;
					}
				}else{
					// With no study and no game, the intro panel is shown.
					JSONObject game=renderer.hand.optJSONObject("game");
					if(game==null){
						LinearLayout introPanel=ui.makePanel();
						introPanel.setBackground(renderer.feltBackground(16));
						ViewFactory.addRow(introPanel,ui.makeText(ui.translate("classic_hands.play_the_hand"),20.0F,-722958,true));
						ui.addWithTopMargin(introPanel,ui.makeText(ui.translate("classic_hands.intro"),15.0F,-722958,false),8);
						// A positive available count shows the catalog count and the start banner.
						// Zero or a missing count shows the unavailable label.
						if(renderer.hand.optInt("available")>0){
							ui.addWithTopMargin(introPanel,ui.makeText(
									ui.translate("classic_hands.catalog_count",renderer.hand.optInt("available")),
									13.0F,-722958,true),
									10);
							renderer.addLimitBanner(introPanel,"classic_hands.start");
						}else{
							LabelHelper.addLabel(ui,"classic_hands.unavailable",new Object[0],introPanel,10);
						}
						ViewFactory.addRow(page,introPanel);
					}else{
						// The reveal is read from the hand itself, not from the game object.
						JSONObject reveal=renderer.hand.optJSONObject("reveal");
						String street=game.optString("street");
						ViewFactory.addRow(page,ui.makeCaption(game.optString("event")));
						if(!game.isNull("note")){
							LabelHelper.addLabel(ui,game.optString("note"),new Object[0],page,5);
						}
						renderer.streetTabs(page,street);
						LinearLayout frame=ui.newColumn();
						// The frame uses the tableRail color setting when chromeTheme is on and a
						// fixed color otherwise.
						frame.setBackground(ui.solidBackground(
								ui.chromeTheme?ui.parseColorSetting("tableRail"):-16313329,
								30.0F));
						ui.setPaddingDp(frame,5,5);
						LinearLayout table=ui.newColumn();
						table.setBackground(renderer.feltBackground(25));
						ui.setPaddingDp(table,7,9);
						// Opponent cards are passed only once there is a reveal. During play the
						// list is empty.
						ViewFactory.addRow(table,renderer.playerPanel(game,false,
								reveal==null?Collections.emptyList():JsonUtil.stringList("opponentCards",reveal)));
						// opponentAction stays null whenever a reveal exists, so the badge below
						// appears only during play.
						JSONObject opponentAction=null;
						if(reveal==null){
							// Keep the last action on this street by a seat other than the hero's
							ArrayList history=JsonUtil.objectList("history",game);
							int count=history.size();
							int index=0;
							while(index<count){
								Object item=history.get(index);
								++index;
								JSONObject action=(JSONObject)item;
								if(action.optInt("seat")!=game.optInt("heroSeat")&&street.equals(action.optString("street"))){
									opponentAction=action;
								}
							}
						}
						if(opponentAction!=null){
							TextView badge=ui.makeText(renderer.actionAmountText(opponentAction),12.0F,-722958,true);
							ui.setPaddingDp(badge,8,4);
							badge.setBackground(ui.solidBackground(ViewFactory.withAlpha(Color.BLACK,68),12.0F));
							ui.addSized(table,badge,-2,-2,10);
						}
						// The game board always gets five slots, unlike the study board.
						ui.addWithTopMargin(table,renderer.cardsRow(JsonUtil.stringList("board",game),5,false),12);
						LinearLayout potRow;
						// A font scale above 1.3 stacks the pot and to-call texts in a column.
						if(activity.getResources().getConfiguration().fontScale>1.3F){
							potRow=ui.newColumn();
						}else{
							potRow=ui.newRow();
						}
						potRow.setGravity(Gravity.CENTER);
						potRow.addView(ui.makeText(ui.translate("common.pot")+" "+activity.formatAmount(game.optDouble("pot")),
								15.0F,-722958,true));
						// To-call is shown only during play and when the call amount is positive.
						// A missing call defaults to 0, so it is then hidden.
						if(reveal==null&&game.optDouble("call",0.0)>0.0){
							TextView toCall=ui.makeText(
									ui.translate("practice_table.to_call",activity.formatAmount(game.optDouble("call"))),
									13.0F,-2047367,true);
							ui.setPaddingDp(toCall,6,0);
							potRow.addView(toCall);
						}
						ui.addWithTopMargin(table,potRow,9);
						ui.addWithTopMargin(table,renderer.playerPanel(game,true,JsonUtil.stringList("heroCards",game)),12);
						ViewFactory.addRow(frame,table);
						ui.addWithTopMargin(page,frame,10);
						JSONObject feedback=game.optJSONObject("feedback");
						if(reveal!=null){
							// recordedEnd takes priority for the title, then a null winner gives
							// the tie title. The subtitle names the winner only when one is
							// present.
							ui.addHeading(page,
									ui.translate(reveal.optBoolean("recordedEnd")?"classic_hands.recorded_end"
											:reveal.isNull("winner")?"classic_hands.tie":"classic_hands.finished"),
									reveal.isNull("winner")?null
											:ui.translate("classic_hands.player_won",reveal.optString("winner")));
							JSONObject comparison=reveal.optJSONObject("comparison");
							if(comparison!=null){
								LinearLayout comparePanel=ui.makePanel();
								ui.addHeading(comparePanel,
										ui.translate(comparison.optBoolean("diverged")?"classic_hands.first_divergence"
												:"classic_hands.compare_actions"),
										ui.translate("classic_hands.decision",comparison.optInt("index")+1,
												renderer.analyzer.streetLabel(comparison.optString("street"))));
								ArrayList comparisonBoard=JsonUtil.stringList("board",comparison);
								// The comparison board is drawn only when it is non-empty and
								// differs from the current game board.
								if(!comparisonBoard.isEmpty()&&!comparisonBoard.equals(JsonUtil.stringList("board",game))){
									ui.addWithTopMargin(comparePanel,renderer.cardsRow(comparisonBoard,comparisonBoard.size(),false),8);
								}
								// A slightly lower threshold (1.25) than the pot row stacks the
								// two action rows vertically.
								boolean stacked=activity.getResources().getConfiguration().fontScale>1.25F;
								LinearLayout row;
								if(stacked){
									row=ui.newColumn();
								}else{
									row=ui.newRow();
								}
								LinearLayout player=renderer.actionRow(comparison.optDouble("playerEV"),
										ui.translate("classic_hands.your_choice"),
										JsonUtil.getObject("player",comparison));
								LinearLayout professional=renderer.actionRow(comparison.optDouble("professionalEV"),
										game.optString("hero"),
										JsonUtil.getObject("professional",comparison));
								if(stacked){
									ViewFactory.addRow(row,player);
									ui.addWithTopMargin(row,professional,8);
								}else{
									// Side by side, both rows share the width, and the second one
									// gets a gap of 8.
									ui.addWeighted(row,player,0);
									ui.addWeighted(row,professional,8);
								}
								ui.addWithTopMargin(comparePanel,row,10);
								ui.addWithTopMargin(page,comparePanel,12);
							}
							LinearLayout original=ui.makePanel();
							LinearLayout details=ui.newColumn();
							// Details start GONE; the arrow row below is given this column as
							// its target.
							details.setVisibility(View.GONE);
							String originalWinner=ui.translate("classic_hands.original_winner",reveal.optString("originalWinner"));
							ViewFactory.addRow(original,ui.makeArrowRow(ui.translate("classic_hands.original"),originalWinner,
									new ViewAction(details,1)));
							// When the game board has fewer than five cards, the revealed board is
							// drawn with five slots inside the details.
							if(JsonUtil.stringList("board",game).size()<5){
								ui.addWithTopMargin(details,renderer.cardsRow(JsonUtil.stringList("board",reveal),5,false),9);
							}
							renderer.addActionLog(details,JsonUtil.objectList("original",reveal),game);
							String article=reveal.optString("article");
							if(article.startsWith("https://games.example/poker/articles/")){
								ui.addWithTopMargin(details,ui.makeArrowRow(ui.translate("classic_hands.article"),null,
										new ArticleLinkTask(renderer,article,0)),8);
							}
							ViewFactory.addRow(original,details);
							ui.addWithTopMargin(page,original,14);
							// ClassicHandTask kind 0 receives the reveal. The continue button
							// below uses kind 1 with the game.
							ui.addWithTopMargin(page,ui.makeArrowRow(ui.translate("classic_hands.your_decisions"),null,
									new ClassicHandTask(renderer,reveal,0)),12);
							renderer.addLimitBanner(page,"classic_hands.next");
						}else{
							// When feedback exists, its EV choices go on the page and a single
							// Continue button replaces the action buttons.
							if(feedback!=null){
								renderer.addEvChoices(page,feedback);
							}
							boolean hasFeedback=feedback!=null;
							LinearLayout choices=ui.newColumn();
							choices.setBackgroundColor(ui.primary);
							ui.setPaddingDp(choices,16,8);
							if(hasFeedback){
								ViewFactory.addRow(choices,ui.makeChoiceButton(ui.translate("classic_hands.continue"),true,
										new ClassicHandTask(renderer,game,1)));
							}else{
								ViewFactory.addRow(choices,ui.makeText(ui.translate("classic_hands.choose"),13.0F,ui.selected,true));
								ArrayList choiceList=JsonUtil.objectList("choices",game);
								int start=0;
								int columns;
								// Three columns are used only when the screen is at least 350dp
								// wide and the font scale is at most 1.35, otherwise two. For
								// example, 7 choices in 3 columns give rows of 3, 3 and 1.
								if(activity.getResources().getConfiguration().screenWidthDp>=350){
									columns=activity.getResources().getConfiguration().fontScale>1.35F?2:3;
								}else{
									columns=2;
								}
								while(start<choiceList.size()){
									LinearLayout choiceRow=ui.newRow();
									for(JSONObject o:(List<JSONObject>)choiceList.subList(start,Math.min(start+columns,choiceList.size()))){
										String kind=o.optString("kind");
										// The boolean passed to makeChoiceButton is true only for
										// the kinds check and call.
										boolean enabled=kind.equals("check")||kind.equals("call");
										TextView tv=ui.makeChoiceButton(renderer.actionText(o),enabled,new DeferredTask(renderer,game,o,4));
										tv.setMinHeight(ui.dp(44.0F));
										tv.setTextSize(13.0F);
										ui.setPaddingDp(tv,5,7);
										ui.addWeighted(choiceRow,tv,choiceRow.getChildCount()==0?0:7);
									}
									// Pad the last row with empty cells so the buttons keep their width
									for(int filled=choiceRow.getChildCount();filled<columns;++filled){
										// Each filler has width 0, height 1 and weight 1, plus a
										// 7dp left margin, matching the gap value passed for the
										// later buttons.
										LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,1,1.0F);
										params.leftMargin=ui.dp(7.0F);
										choiceRow.addView(new View(activity),params);
									}
									ui.addWithTopMargin(choices,choiceRow,7);
									start=start+columns;
								}
							}
							// The bottom bar is replaced on both the feedback path and the choice
							// path.
							activity.bottomBar=choices;
							ArrayList history=JsonUtil.objectList("history",game);
							// The action-line row is added only when the game has history.
							if(!history.isEmpty()){
								ui.addWithTopMargin(page,ui.makeArrowRow(ui.translate("analyzer.action_line"),null,
										new ActionLineTask(renderer,history,game)),10);
							}
						}
					}
				}
			}
		}
	}
}
