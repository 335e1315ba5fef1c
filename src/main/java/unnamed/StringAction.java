/*
 * Runnable that shows the activity's help panel for the stored text. Op 0 and every other op make
 * that same call.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

public final class StringAction implements Runnable {

  public final int op;

  public final MainActivity activity;

  public final String text;

  public StringAction(MainActivity act, String val, int op) {
    this.op = op;
    activity = act;
    text = val;
  }

  @Override
  public final void run() {
    switch (op) {
      default:
        activity.panels.showHelp(this.text);
        break;
      case 0:
        activity.panels.showHelp(this.text);
    }
  }
}
