/*
 * Static wrappers that create an empty WindowInsets builder and turn off the navigation bar's
 * enforced contrast.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsets;

public abstract class WindowHelper {
   public static WindowInsets.Builder newInsetsBuilder() {
      return new WindowInsets.Builder();
   }

   public static void disableNavigationBarContrast(Window window) {
      window.setNavigationBarContrastEnforced(false);
   }
}
