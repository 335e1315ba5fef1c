/*
 * Runnable holding one view-like object and an op. Op 0 dismisses it as a Dialog, op 1 toggles it
 * as a LinearLayout, and any other op scrolls it to the top as a ScrollView.
 */
package unnamed;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class ViewAction implements Runnable {

  public final int op;

  public final KeyEvent.Callback view;

  public ViewAction(KeyEvent.Callback view, int op) {
    this.op = op;
    this.view = view;
  }

  @Override
  public final void run() {
    // view must match the type its op casts to, or ClassCastException is thrown.
    switch (op) {
      default:
        {
          ((ScrollView) view).scrollTo(0, 0);
          return;
        }
      case 1:
        {
          LinearLayout v = (LinearLayout) view;
          // Toggles between VISIBLE and GONE.
          v.setVisibility((v.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
          return;
        }
      case 0:
        {
          ((Dialog) view).dismiss();
          return;
        }
    }
  }
}
