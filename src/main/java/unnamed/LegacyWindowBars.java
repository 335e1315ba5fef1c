/*
 * Toggles light status and navigation bars using only window flags and decor system-UI flags, with
 * no insets controller.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Sets light system bars through window flags and decor system-UI flags. */
public final class LegacyWindowBars extends BaseBars {
    public final Window window;
    public LegacyWindowBars(Window window) { this.window = window; }

    /**
     * The light flag takes effect only when the window draws its own bar background and is not
     * translucent, so both window flags are set first; turning light off removes only the
     * system-UI bit and leaves the window flags as they are.
     */
    @Override public final void setLightStatusBar(boolean light) {
      if (light) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      } else {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    /**
     * Mirrors the status-bar method, using the translucent-navigation flag and the light
     * navigation-bar flag.
     */
    @Override public final void setLightNavigationBar(boolean light) {
      if (light) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      } else {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
    }
}
