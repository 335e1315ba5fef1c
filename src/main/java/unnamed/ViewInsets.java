/*
 * Static helper that asks a view to have window insets applied again.
 */
package unnamed;

import android.view.View;

public abstract class ViewInsets {
  public static void requestInsets(View v) { v.requestApplyInsets(); }
}
