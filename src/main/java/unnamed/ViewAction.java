package unnamed;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zendelia.texasgto.MainActivity;

/**
 * The view is cast by op: 0 expects a Dialog, 1 a LinearLayout, and any other op a ScrollView. A
 * mismatch throws ClassCastException.
 */
public final class ViewAction implements Runnable {

  public final int op;

  public final KeyEvent.Callback view;

  public ViewAction(KeyEvent.Callback view, int op) {
    this.op = op;
    this.view = view;
  }

  @Override
  public final void run() {
    int result;
    KeyEvent.Callback other;
    switch (op) {
      default:
        {
          other = view;
          String[] labels = MainActivity.LABELS;
          ((ScrollView) other).scrollTo(0, 0);
          return;
        }
      case 1:
        {
          other = view;
          LinearLayout v = (LinearLayout) other;
          // Toggles between VISIBLE (0) and GONE (8).
          result = (v.getVisibility() == 0) ? 8 : 0;
          v.setVisibility(result);
          return;
        }
      case 0:
        {
          other = view;
          ((Dialog) other).dismiss();
          return;
        }
    }
  }
}
