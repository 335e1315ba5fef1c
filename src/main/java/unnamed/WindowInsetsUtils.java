/*
 * Lets a window's content lay out under the system bars by turning off decor fitting.
 * drawBehindSystemBars also adds the stable-layout flag, while disableFitsSystemWindows only turns
 * fitting off.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public abstract class WindowInsetsUtils {
    public static void drawBehindSystemBars(Window w) {
        View decorView = w.getDecorView();
        // Keeps the existing flags and adds View.SYSTEM_UI_FLAG_LAYOUT_STABLE.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        w.setDecorFitsSystemWindows(false);
    }

    public static void disableFitsSystemWindows(Window w) {
        w.setDecorFitsSystemWindows(false);
    }
}
