package unnamed;

import com.zendelia.texasgto.MainActivity;

// Mode 0 steps back a page; any other mode steps forward, or leaves the screen from page 3.
public final class StepTask implements Runnable {
  public StepTask(GuideState state,int mode){this.state=state;this.mode=mode;}
  public final GuideState state;
  public final int mode;
  @Override
  public final void run(){switch(mode){case 0:state.page--;state.screen.activity.refresh();break;default:MainActivity activity=state.screen.activity;if(state.page==3)activity.onBackPressed();else{state.page++;activity.refresh();}break;}}
}
