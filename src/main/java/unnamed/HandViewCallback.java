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

/**
 * Renders one hand-review step; mode 0 expects the hand JSON, mode 1 and every other mode expect
 * the LinearLayout to fill.
 */
public final class HandViewCallback implements Consumer {
	public final int mode;
	public final HandReviewRenderer owner;
	public HandViewCallback(HandReviewRenderer owner,int mode){
		this.mode=mode;
		this.owner=owner;
	}
	@Override public final void accept(Object value){
		int mode=this.mode;
		HandReviewRenderer hr=this.owner;
		switch(mode){
			case 0:
			{
				// The hand is stored before refresh so the rebuilt screen reads the new hand, not
				// the previous one.
				hr.hand=(JSONObject)value;
				MainActivity activity=hr.activity;
				activity.refresh();
				View content=activity.content;
				if(content!=null){
					content.post(new ViewAction(content,2));
				}
			}
			break;
			case 1:
			{
				LinearLayout p=(LinearLayout)value;
				ViewFactory ui_=hr.ui;
				ViewFactory.addRow(p,ui_.makeLabel(ui_.translate("classic_hands.ev_scope")));
			}
			break;
			default:
			{
				LinearLayout p=(LinearLayout)value;
				MainActivity activity=hr.activity;
				ViewFactory ui_=hr.ui;
				JSONObject study=hr.hand.optJSONObject("study");
				if(study!=null){
					ui_.addHeading(p,ui_.translate("classic_hands.key_decision"),study.optString("event"));
					LabelHelper.addLabel(ui_,study.optString("note"),new Object[0],p,8);
					hr.streetTabs(p,study.optString("street"));
					LinearLayout rs=ui_.makePanel();
					rs.setBackground(hr.feltBackground(16));
					ViewFactory.addRow(rs,ui_.makeText(ui_.translate("classic_hands.playing_as",study.optString("hero")),
							16.0F,-2047367,true));
					// isNull is true for a missing key as well as JSON null, so either hides the
					// position line.
					if(!study.isNull("heroPosition")){
						ui_.addWithTopMargin(rs,ui_.makeText(study.optString("heroPosition"),12.0F,-722958,false),4);
					}
					ui_.addWithTopMargin(rs,hr.cardsRow(JsonUtil.stringList("heroCards",study),2,false),8);
					ArrayList bd=JsonUtil.stringList("board",study);
					// Only a non-empty board gets a caption and card row.
					if(!bd.isEmpty()){
						ui_.addWithTopMargin(rs,ui_.makeText(ui_.translate("common.board"),12.0F,-722958,false),8);
						ui_.addWithTopMargin(rs,hr.cardsRow(bd,bd.size(),false),6);
					}
					JSONObject price=study.optJSONObject("price");
					if(price!=null){
						ui_.addWithTopMargin(rs,ui_.makeText(
								ui_.translate("common.pot")+" "+activity.formatAmount(price.optDouble("pot"))+" \u00b7 "
								+ui_.translate("practice_table.to_call",activity.formatAmount(price.optDouble("call"))),
								13.0F,-2047367,true),
								8);
					}
					ui_.addWithTopMargin(p,rs,12);
					JSONObject reveal=study.optJSONObject("reveal");
					if(reveal!=null){
						LinearLayout rs2=ui_.makePanel();
						ViewFactory.addRow(rs2,ui_.makeHeading(ui_.translate("classic_hands.compare_actions")));
						ui_.addWithTopMargin(rs2,ui_.makeSplitRow(ui_.translate("classic_hands.your_choice"),
								hr.actionLabel(reveal.optString("player"))),8);
						ui_.addWithTopMargin(rs2,ui_.makeSplitRow(study.optString("hero"),
								hr.actionWithAmount(JsonUtil.getObject("recorded",reveal))),7);
						// EV rows appear only when callEV is present; fold is always shown as 0
						// against it.
						if(!reveal.isNull("callEV")){
							ui_.addDivider(rs2,9);
							ViewFactory.addRow(rs2,ui_.makeSplitRow(hr.actionLabel("fold"),hr.signedAmount(0.0)));
							ui_.addWithTopMargin(rs2,ui_.makeSplitRow(hr.actionLabel("call"),
									hr.signedAmount(reveal.optDouble("callEV"))),7);
							LabelHelper.addLabel(ui_,"classic_hands.study_ev_scope",new Object[0],rs2,7);
						}
						String originalWinner=ui_.translate("classic_hands.original_winner",reveal.optString("originalWinner"));
						ui_.addWithTopMargin(rs2,ui_.makeArrowRow(ui_.translate("classic_hands.original"),originalWinner,
								new ClassicHandOpenTask(hr,originalWinner,reveal,study)),10);
						String article=reveal.optString("article");
						// Only links under this prefix get an article row; a missing article reads
						// as an empty string and adds nothing.
						if(article.startsWith("https://games.example/poker/articles/")){
							ui_.addWithTopMargin(rs2,ui_.makeArrowRow(ui_.translate("classic_hands.article"),null,
									new ArticleLinkTask(hr,article,1)),7);
						}
						ui_.addWithTopMargin(p,rs2,12);
						hr.addLimitBanner(p,"classic_hands.next");
					}else{
						ArrayList history=JsonUtil.objectList("history",study);
						if(!history.isEmpty()){
							// The last history entry supplies the summary text for the action-line
							// row.
							JSONObject pa=(JSONObject)history.get(history.size()-1);
							ui_.addWithTopMargin(p,ui_.makeArrowRow(ui_.translate("analyzer.action_line"),
									hr.seatActionText(study,pa),new ActionLineTask(hr,study,history)),10);
						}
						LinearLayout rs2=ui_.newColumn();
						rs2.setBackgroundColor(ui_.primary);
						ui_.setPaddingDp(rs2,16,8);
						ViewFactory.addRow(rs2,ui_.makeText(ui_.translate("classic_hands.choose"),13.0F,ui_.selected,true));
						ArrayList os=JsonUtil.stringList("options",study);
						// Options go two per row, so five options give rows of 2, 2 and 1.
						for(int i=0;i<os.size();i=i+2){
							LinearLayout optionRow=ui_.newRow();
							for(String o:(List<String>)os.subList(i,Math.min(i+2,os.size()))){
								TextView tv=ui_.makeChoiceButton(hr.actionLabel(o),false,new DeferredTask(hr,study,o,3));
								tv.setMinHeight(ui_.dp(44.0F));
								// The first button in a row passes 0 and later ones 7, so spacing
								// falls only between buttons.
								ui_.addWeighted(optionRow,tv,optionRow.getChildCount()==0?0:7);
							}
							ui_.addWithTopMargin(rs2,optionRow,7);
						}
						// The choice panel goes to the activity's bottom bar rather than into p.
						activity.bottomBar=rs2;
					}
				}else{
					JSONObject game=hr.hand.optJSONObject("game");
					if(game==null){
						LinearLayout p2=ui_.makePanel();
						p2.setBackground(hr.feltBackground(16));
						ViewFactory.addRow(p2,ui_.makeText(ui_.translate("classic_hands.play_the_hand"),20.0F,-722958,true));
						ui_.addWithTopMargin(p2,ui_.makeText(ui_.translate("classic_hands.intro"),15.0F,-722958,false),8);
						// A missing "available" reads as 0 and shows the unavailable label instead
						// of the count and start banner.
						if(hr.hand.optInt("available")>0){
							ui_.addWithTopMargin(p2,ui_.makeText(
									ui_.translate("classic_hands.catalog_count",hr.hand.optInt("available")),
									13.0F,-722958,true),
									10);
							hr.addLimitBanner(p2,"classic_hands.start");
						}else{
							LabelHelper.addLabel(ui_,"classic_hands.unavailable",new Object[0],p2,10);
						}
						ViewFactory.addRow(p,p2);
					}else{
						JSONObject reveal=hr.hand.optJSONObject("reveal");
						String st=game.optString("street");
						ViewFactory.addRow(p,ui_.makeCaption(game.optString("event")));
						if(!game.isNull("note")){
							LabelHelper.addLabel(ui_,game.optString("note"),new Object[0],p,5);
						}
						hr.streetTabs(p,st);
						LinearLayout frame=ui_.newColumn();
						frame.setBackground(ui_.solidBackground(
								ui_.chromeTheme?ui_.parseColorSetting("tableRail"):-16313329,
								30.0F));
						ui_.setPaddingDp(frame,5,5);
						LinearLayout rs=ui_.newColumn();
						rs.setBackground(hr.feltBackground(25));
						ui_.setPaddingDp(rs,7,9);
						ViewFactory.addRow(rs,hr.playerPanel(game,false,
								reveal==null?Collections.emptyList():JsonUtil.stringList("opponentCards",reveal)));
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
								if(action.optInt("seat")!=game.optInt("heroSeat")&&st.equals(action.optString("street"))){
									opponentAction=action;
								}
							}
						}
						if(opponentAction!=null){
							TextView badge=ui_.makeText(hr.actionAmountText(opponentAction),12.0F,-722958,true);
							ui_.setPaddingDp(badge,8,4);
							badge.setBackground(ui_.solidBackground(ViewFactory.withAlpha(Color.BLACK,68),12.0F));
							ui_.addSized(rs,badge,-2,-2,10);
						}
						ui_.addWithTopMargin(rs,hr.cardsRow(JsonUtil.stringList("board",game),5,false),12);
						LinearLayout potRow;
						// Above 1.3 font scale, pot and to-call are stacked so they do not crowd
						// one line.
						if(activity.getResources().getConfiguration().fontScale>1.3F){
							potRow=ui_.newColumn();
						}else{
							potRow=ui_.newRow();
						}
						potRow.setGravity(Gravity.CENTER);
						potRow.addView(ui_.makeText(ui_.translate("common.pot")+" "+activity.formatAmount(game.optDouble("pot")),
								15.0F,-722958,true));
						// The to-call amount shows only before the reveal, and a missing call
						// defaults to 0, which hides it.
						if(reveal==null&&game.optDouble("call",0.0)>0.0){
							TextView toCall=ui_.makeText(
									ui_.translate("practice_table.to_call",activity.formatAmount(game.optDouble("call"))),
									13.0F,-2047367,true);
							ui_.setPaddingDp(toCall,6,0);
							potRow.addView(toCall);
						}
						ui_.addWithTopMargin(rs,potRow,9);
						ui_.addWithTopMargin(rs,hr.playerPanel(game,true,JsonUtil.stringList("heroCards",game)),12);
						ViewFactory.addRow(frame,rs);
						ui_.addWithTopMargin(p,frame,10);
						JSONObject feedback=game.optJSONObject("feedback");
						if(reveal!=null){
							// The title prefers recordedEnd, then a tie when winner is missing or
							// null, else finished; a tie has no winner subtitle.
							ui_.addHeading(p,
									ui_.translate(reveal.optBoolean("recordedEnd")?"classic_hands.recorded_end"
											:reveal.isNull("winner")?"classic_hands.tie":"classic_hands.finished"),
									reveal.isNull("winner")?null
											:ui_.translate("classic_hands.player_won",reveal.optString("winner")));
							JSONObject comparison=reveal.optJSONObject("comparison");
							if(comparison!=null){
								LinearLayout rs2=ui_.makePanel();
								ui_.addHeading(rs2,
										ui_.translate(comparison.optBoolean("diverged")?"classic_hands.first_divergence"
												:"classic_hands.compare_actions"),
										ui_.translate("classic_hands.decision",comparison.optInt("index")+1,
												hr.analyzer.streetLabel(comparison.optString("street"))));
								ArrayList bd2=JsonUtil.stringList("board",comparison);
								// The comparison board is drawn only when it is non-empty and
								// differs, in order, from the current board.
								if(!bd2.isEmpty()&&!bd2.equals(JsonUtil.stringList("board",game))){
									ui_.addWithTopMargin(rs2,hr.cardsRow(bd2,bd2.size(),false),8);
								}
								boolean stacked=activity.getResources().getConfiguration().fontScale>1.25F;
								LinearLayout row;
								if(stacked){
									row=ui_.newColumn();
								}else{
									row=ui_.newRow();
								}
								LinearLayout player=hr.actionRow(comparison.optDouble("playerEV"),
										ui_.translate("classic_hands.your_choice"),
										JsonUtil.getObject("player",comparison));
								LinearLayout professional=hr.actionRow(comparison.optDouble("professionalEV"),
										game.optString("hero"),
										JsonUtil.getObject("professional",comparison));
								if(stacked){
									ViewFactory.addRow(row,player);
									ui_.addWithTopMargin(row,professional,8);
								}else{
									ui_.addWeighted(row,player,0);
									ui_.addWeighted(row,professional,8);
								}
								ui_.addWithTopMargin(rs2,row,10);
								ui_.addWithTopMargin(p,rs2,12);
							}
							LinearLayout original=ui_.makePanel();
							LinearLayout details=ui_.newColumn();
							// Details start GONE; the arrow row below is given this column as
							// its target.
							details.setVisibility(View.GONE);
							String originalWinner=ui_.translate("classic_hands.original_winner",reveal.optString("originalWinner"));
							ViewFactory.addRow(original,ui_.makeArrowRow(ui_.translate("classic_hands.original"),originalWinner,
									new ViewAction(details,1)));
							// A board shorter than five cards is followed by the full five-card
							// board from the reveal.
							if(JsonUtil.stringList("board",game).size()<5){
								ui_.addWithTopMargin(details,hr.cardsRow(JsonUtil.stringList("board",reveal),5,false),9);
							}
							hr.addActionLog(details,JsonUtil.objectList("original",reveal),game);
							String article=reveal.optString("article");
							if(article.startsWith("https://games.example/poker/articles/")){
								ui_.addWithTopMargin(details,ui_.makeArrowRow(ui_.translate("classic_hands.article"),null,
										new ArticleLinkTask(hr,article,0)),8);
							}
							ViewFactory.addRow(original,details);
							ui_.addWithTopMargin(p,original,14);
							ui_.addWithTopMargin(p,ui_.makeArrowRow(ui_.translate("classic_hands.your_decisions"),null,
									new ClassicHandTask(hr,reveal,0)),12);
							hr.addLimitBanner(p,"classic_hands.next");
						}else{
							if(feedback!=null){
								hr.addEvChoices(p,feedback);
							}
							boolean hasFeedback=feedback!=null;
							LinearLayout choices=ui_.newColumn();
							choices.setBackgroundColor(ui_.primary);
							ui_.setPaddingDp(choices,16,8);
							if(hasFeedback){
								ViewFactory.addRow(choices,ui_.makeChoiceButton(ui_.translate("classic_hands.continue"),true,
										new ClassicHandTask(hr,game,1)));
							}else{
								ViewFactory.addRow(choices,ui_.makeText(ui_.translate("classic_hands.choose"),13.0F,ui_.selected,true));
								ArrayList ls=JsonUtil.objectList("choices",game);
								int start=0;
								int columns;
								// Width of 350dp or more gives 3 columns, or 2 above 1.35 font
								// scale; narrower screens always get 2.
								if(activity.getResources().getConfiguration().screenWidthDp>=350){
									columns=activity.getResources().getConfiguration().fontScale>1.35F?2:3;
								}else{
									columns=2;
								}
								while(start<ls.size()){
									LinearLayout choiceRow=ui_.newRow();
									for(JSONObject o:(List<JSONObject>)ls.subList(start,Math.min(start+columns,ls.size()))){
										String kindv=o.optString("kind");
										// Only "check" and "call" choices are enabled; every other
										// kind is drawn disabled.
										boolean enabled=kindv.equals("check")||kindv.equals("call");
										TextView tv=ui_.makeChoiceButton(hr.actionText(o),enabled,new DeferredTask(hr,game,o,4));
										tv.setMinHeight(ui_.dp(44.0F));
										tv.setTextSize(13.0F);
										ui_.setPaddingDp(tv,5,7);
										ui_.addWeighted(choiceRow,tv,choiceRow.getChildCount()==0?0:7);
									}
									// Pad the last row with empty cells so the buttons keep their width
									for(int filled=choiceRow.getChildCount();filled<columns;++filled){
										// Width 0 with weight 1 gives each blank the same share as
										// a button; with 7 choices in 3 columns the last row gets
										// 2 blanks.
										LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,1,1.0F);
										params.leftMargin=ui_.dp(7.0F);
										choiceRow.addView(new View(activity),params);
									}
									ui_.addWithTopMargin(choices,choiceRow,7);
									start=start+columns;
								}
							}
							activity.bottomBar=choices;
							ArrayList history=JsonUtil.objectList("history",game);
							if(!history.isEmpty()){
								ui_.addWithTopMargin(p,ui_.makeArrowRow(ui_.translate("analyzer.action_line"),null,
										new ActionLineTask(hr,history,game)),10);
							}
						}
					}
				}
			}
		}
	}
}
