/*
 * Draws a poker table for one spot: an oval felt, seat boxes around it, pot and board in the
 * middle, the hero's cards, a dealer button and a "you" marker. createTable picks the 6- or 9-seat
 * layout from tableSize, and at font scales of 1.45 or above it shows a text summary instead. The
 * constructor rotates each seat into a slot so that the hero always lands at slot
 * dealerSeatOffset, at the bottom centre. onLayout then positions children by slot using the same
 * oval bounds that onDraw paints, so the two must be kept in step.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public final class PokerTableView extends FrameLayout {
  /**
   * Six-seat order; the rotation and the BTN lookup both rely on this index order.
   */
  public static final String[] seatNames={"UTG","HJ","CO","BTN","SB","BB"};
  /**
   * Nine-seat positions as fractions across the oval's horizontal span; index 5, at x 0.5 and y
   * 0.98, is the bottom centre where the hero is rotated.
   */
  public static final float[] seatXFactors={.31f,.69f,.92f,.93f,.79f,.5f,.21f,.07f,.08f};
  public static final float[] seatYFactors={.06f,.06f,.23f,.59f,.86f,.98f,.86f,.59f,.23f};
  public final ViewFactory ui;
  public final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * With chromeTheme set, colours come from settings; otherwise they are fixed packed ARGB
   * constants.
   */
  public final int railColor,feltColor,borderColor;
  public final View[] seats;
  public final TextView youLabel,dealerLabel;
  public final LinearLayout boardLayout,heroCardsLayout;
  /**
   * heroIndex is the hero's index in names, or 0 if the hero is absent. dealerSeatOffset is the
   * slot the hero is rotated into. btnIndex is the slot that ends up holding BTN.
   */
  public final int heroIndex,btnIndex,dealerSeatOffset;
  
  public PokerTableView(MainActivity activity,JSONObject spot,String roleLabel,boolean youTurn,boolean full){
    super(activity);ui=activity.ui;setWillNotDraw(false);
    railColor=ui.chromeTheme?ui.parseColorSetting("tableRail"):-16313329;
    feltColor=ui.chromeTheme?ui.parseColorSetting("tableFelt"):-15050176;
    borderColor=ui.chromeTheme?ViewFactory.withAlpha(ui.positive,75):1005910002;
    String hero=spot.optString("position");
    String villain=spot.optString("opponentPosition");
    String[] names=full?AnalyzerPanel.positions:seatNames;
    seats=new View[names.length];
    dealerSeatOffset=full?5:3;
    heroIndex=Math.max(0,Arrays.asList(names).indexOf(hero));
    // BTN's slot uses the same rotation as the seats. For example, with six seats and the hero on
    // SB (index 4), floorMod(3 - 4 + 3, 6) gives 2, the slot just before the hero's slot 3.
    btnIndex=Math.floorMod(Arrays.asList(names).indexOf("BTN")-heroIndex+dealerSeatOffset,seats.length);
    for(int seatIndex=0;seatIndex<names.length;seatIndex++){
      String position=names[seatIndex];boolean active=position.equals(hero)||position.equals(villain);double committed=0;JSONObject action=JsonHelper.jsonOf();
      // Sums every amount this position put in across the history, and keeps its last action for
      // the fold check below.
      for(Object historyValue:JsonHelper.objectList("actionHistory",spot)){JSONObject item=(JSONObject)historyValue;if(position.equals(item.optString("actorPosition"))){committed+=item.optDouble("amount",0);action=item;}}
      // Hero and villain show the stack left: the starting effective stack (falling back to
      // effectiveStack, then 100) minus committed, never below 0. For example, 100 minus 2.5 and 9
      // leaves 88.5. Other seats show a dash on nine-seat tables or for blinds, and fold
      // otherwise.
      String status=active?ui.translate("preflop_entry.action_sized","",JsonHelper.formatNumber(Math.max(0,spot.optDouble("startingEffectiveStack",spot.optDouble("effectiveStack",100))-committed))).trim():(full||position.equals("SB")||position.equals("BB"))?"—":ui.translate("action.fold");
      // With an empty first argument the translated text can start with a dot, which is stripped.
      // A last action of fold overrides any stack text.
      if(active&&status.startsWith("·"))status=status.substring(1).trim();if(action.optString("kind").equals("fold"))status=ui.translate("action.fold");
      LinearLayout seat=ui.newColumn();seat.setGravity(Gravity.CENTER);boolean selected=position.equals(hero);
      seat.setBackground(ui.roundedStroke(-15191769,13,selected?-2047367:-15718370));
      // The seat is stored at its rotated slot, so indices in seats follow screen position, not
      // the order in names.
      ui.addSized(seat,ui.makeText(position,12,selected?-2047367:active?-722958:-6639709,true),-2,-2,0);TextView label=ui.makeText(status,full?10:11,active?-722958:-6639709,false);label.setMaxLines(1);label.setEllipsize(TextUtils.TruncateAt.END);ui.addSized(seat,label,-2,-2,2);seat.setContentDescription(position+" · "+status);seats[Math.floorMod(seatIndex-heroIndex+dealerSeatOffset,seats.length)]=seat;addView(seat,new LayoutParams(ui.dp(full?58:72),ui.dp(40)));
    }
    // The centre block is 66 dp tall when board cards are present and 45 dp otherwise.
    LinearLayout text=ui.newColumn();text.setGravity(Gravity.CENTER);ui.addSized(text,ui.makeText(roleLabel,11,-6639709,true),-2,-2,0);ui.addSized(text,ui.makeText(ui.translate("preflop_training.pot",JsonHelper.formatNumber(spot.optDouble("potSize",0))),15,-722958,true),-2,-2,3);ArrayList<String> board=JsonHelper.stringList("boardCards",spot);if(!board.isEmpty())ui.addWithTopMargin(text,buildCardRow(activity.analyzer.cardPicker,board,23,30,3),4);boardLayout=text;addView(boardLayout,new LayoutParams(ui.dp(165),ui.dp(board.isEmpty()?45:66)));
    heroCardsLayout=buildCardRow(activity.analyzer.cardPicker,JsonHelper.stringList("heroCards",spot),34,46,6);addView(heroCardsLayout,new LayoutParams(ui.dp(74),ui.dp(46)));
    dealerLabel=ui.makeText("D",11,-16313329,true);dealerLabel.setGravity(Gravity.CENTER);dealerLabel.setBackground(ui.roundedStroke(-2047367,15,-722958));dealerLabel.setContentDescription(ui.translate("position.btn"));addView(dealerLabel,new LayoutParams(ui.dp(full?14:23),ui.dp(full?14:23)));
    youLabel=ui.makeText("▲  "+ui.translate("preflop_training.you"),11,-16313329,true);youLabel.setGravity(Gravity.CENTER);youLabel.setBackground(ui.solidBackground(-2047367,16));youLabel.setVisibility(youTurn?VISIBLE:INVISIBLE);addView(youLabel,new LayoutParams(ui.dp(68),ui.dp(19)));
  }
  public static LinearLayout createTable(MainActivity activity,JSONObject spot,String role,boolean youTurn){
    ViewFactory theme=activity.ui;LinearLayout group=theme.newColumn();theme.setPaddingDp(group,10,10);LinearLayout header=theme.newRow();theme.setPaddingDp(header,8,0);boolean full=spot.optString("tableSize").equals("nineMax");theme.addWeighted(header,theme.makeText(full?"9-MAX":"6-MAX",12,theme.muted,true),0);header.addView(theme.makeText(spot.optString("position")+" vs "+spot.optString("opponentPosition"),12,theme.muted,true));ViewFactory.addRow(group,header);
    // Large font scales use the fallback layout instead of the drawn table.
    if(activity.getResources().getConfiguration().fontScale>=1.45f){activity.training.addSpotSummary(group,spot);return group;}
    // The drawn table gets a fixed height of 248 dp below the header.
    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1,theme.dp(248));params.topMargin=theme.dp(8);group.addView(new PokerTableView(activity,spot,role,youTurn,full),params);return group;
  }
  /**
   * The gap goes before every card except the first, so a row of n cards has n-1 gaps.
   */
  public final LinearLayout buildCardRow(CardPicker artworkSource,ArrayList<String> cards,int width,int height,int gap){LinearLayout row=ui.newRow();row.setGravity(Gravity.CENTER);for(String card:cards){FrameLayout.LayoutParams frameParams=new FrameLayout.LayoutParams(ui.dp(width),ui.dp(height));LinearLayout.LayoutParams rowParams=new LinearLayout.LayoutParams(frameParams.width,frameParams.height);rowParams.leftMargin=row.getChildCount()==0?0:ui.dp(gap);row.addView(artworkSource.makeMiniCard(card,width,height),rowParams);}return row;}
  @Override
  public final void onDraw(Canvas canvas){super.onDraw(canvas);float cy=getHeight()/2f;RectF outer=new RectF(ui.dp(14),cy-ui.dp(78),getWidth()-ui.dp(14),cy+ui.dp(78));RectF inner=new RectF(outer);inner.inset(-ui.dp(8),-ui.dp(8));paint.setStyle(Paint.Style.FILL);paint.setColor(railColor);canvas.drawRoundRect(inner,inner.height()/2f,inner.height()/2f,paint);paint.setColor(feltColor);canvas.drawRoundRect(outer,outer.height()/2f,outer.height()/2f,paint);paint.setStyle(Paint.Style.STROKE);paint.setColor(borderColor);paint.setStrokeWidth(ui.dp(1));canvas.drawRoundRect(outer,outer.height()/2f,outer.height()/2f,paint);outer.inset(ui.dp(8),ui.dp(8));paint.setPathEffect(new DashPathEffect(new float[]{ui.dp(2),ui.dp(5)},0));canvas.drawRoundRect(outer,outer.height()/2f,outer.height()/2f,paint);paint.setPathEffect(null);}
  /**
   * Nine-seat slots use the fraction tables, with x clamped 29 dp from the edges; the dealer
   * button sits up and to the right of the BTN slot. Six-seat slots use fixed offsets: slot 0 at
   * top centre, 3 at bottom centre, 1 and 2 on the right, 4 and 5 on the left. The dealer button
   * sits 50 dp right of BTN, capped at the felt's edge.
   */
  @Override
  public final void onLayout(boolean changed,int left,int top,int right,int bottom){float width=right-left,height=bottom-top,minX=ui.dp(14),maxX=width-ui.dp(14),cy=height/2f,minY=cy-ui.dp(78),maxY=cy+ui.dp(78);placeCentered(boardLayout,width/2f,minY+ui.dp(46));if(seats.length==9){for(int index=0;index<seats.length;index++){float x=Math.min(width-ui.dp(29),Math.max(ui.dp(29),minX+(maxX-minX)*seatXFactors[index]));float y=minY+(maxY-minY)*seatYFactors[index];placeCentered(seats[index],x,y);if(index==btnIndex)placeCentered(dealerLabel,x+ui.dp(22),y-ui.dp(13));if(index==dealerSeatOffset)placeCentered(heroCardsLayout,x,y-ui.dp(47));}placeCentered(youLabel,width/2f,height-ui.dp(9));return;}float[] xs={width/2f,maxX-ui.dp(48),maxX-ui.dp(36),width/2f,minX+ui.dp(36),minX+ui.dp(48)};float[] ys={minY+ui.dp(2),minY+ui.dp(44),minY+ui.dp(109),maxY-ui.dp(2),minY+ui.dp(109),minY+ui.dp(44)};for(int index=0;index<seats.length;index++)placeCentered(seats[index],xs[index],ys[index]);placeCentered(heroCardsLayout,width/2f,ys[dealerSeatOffset]-ui.dp(47));placeCentered(dealerLabel,Math.min(maxX,xs[btnIndex]+ui.dp(50)),ys[btnIndex]);placeCentered(youLabel,width/2f,height-ui.dp(9));}
  /**
   * Uses the measured size, so it is only valid after FrameLayout has measured its children.
   */
  public static void placeCentered(View view,float centerX,float centerY){int w=view.getMeasuredWidth(),h=view.getMeasuredHeight(),l=Math.round(centerX-w/2f),t=Math.round(centerY-h/2f);view.layout(l,t,l+w,t+h);}
}
