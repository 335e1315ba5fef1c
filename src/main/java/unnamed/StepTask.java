package unnamed;

import com.zendelia.texasgto.MainActivity;

// Mode 0 steps back; any other mode steps forward, or leaves the screen from step 3.
public final class StepTask implements Runnable {
  public StepTask(ScrollState state,int mode){this.state=state;this.mode=mode;}
  public final ScrollState state;
  public final int mode;
  @Override
  public final void run(){switch(mode){case 0:state.position--;state.screen.activity.refresh();break;default:MainActivity activity=state.screen.activity;int index=state.position;if(index==3)activity.onBackPressed();else{state.position++;activity.refresh();}break;}}
}
