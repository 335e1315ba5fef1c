/*
 * Runnable that acts on the main activity with one stored int: op 0 selects the tab at position,
 * and any other op scrolls content vertically to position, keeping x at 0.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

public final class ActivityAction implements Runnable {

  public final int op;

  public final int position;

  public final MainActivity activity;

  public ActivityAction(MainActivity act, int pos, int op) {
    this.op = op;
    activity = act;
    position = pos;
  }

  @Override
  public final void run() {
    switch (op) {
      default:
        this.activity.content.scrollTo(0, position);
        break;
      case 0:
        activity.selectTab(position);
    }
  }
}
