/*
 * Toggles light status and navigation bars in two ways each time: it sets or clears the decor
 * view's system-UI flag, and it calls SystemBarsHelper with the window's insets controller. The
 * controller is fetched once in the constructor and reused for every call.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/** Sets light system bars through the WindowInsetsController and decor system-UI flags. */
public class InsetsWindowBars extends BaseBars {
    public final Window window;
    public final WindowInsetsController insetsController;
    public InsetsWindowBars(Window window) {
      this.window = window;
      this.insetsController = window.getInsetsController();
    }

    /**
     * Light means dark bar icons over a light background; the flag is added with OR and removed
     * with AND-NOT, so all other system-UI bits are kept.
     */
    @Override public final void setLightStatusBar(boolean light) {
      if (light) {
        if (window != null) {
          View decor = window.getDecorView();
          decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SystemBarsHelper.setLightStatusBars(insetsController);
      } else {
        if (window != null) {
          View decor = window.getDecorView();
          decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SystemBarsHelper.clearLightStatusBars(insetsController);
      }
    }

    /**
     * Same two-step pattern as the status bar, using the navigation-bar flag and the helper's
     * navigation methods.
     */
    @Override public final void setLightNavigationBar(boolean light) {
      if (light) {
        if (window != null) {
          View decor = window.getDecorView();
          decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        SystemBarsHelper.setLightNavigationBars(insetsController);
      } else {
        if (window != null) {
          View decor = window.getDecorView();
          decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        SystemBarsHelper.clearLightNavigationBars(insetsController);
      }
    }
}
