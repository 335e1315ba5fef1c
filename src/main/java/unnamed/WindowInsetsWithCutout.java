/*
 * Adds display cutout handling to WindowInsetsImpl by passing both the query and the consume call
 * to the wrapped platform insets.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * API 28 level: adds the display cutout, read from and consumed on the platform insets.
 */
public class WindowInsetsWithCutout extends WindowInsetsImpl {
    public WindowInsetsWithCutout(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        // The result is a new WindowInsetsCompat wrapping what the platform call returns, with
        // null as the second argument; this object is not returned.
        return WindowInsetsCompat.wrap(this.platformInsets.consumeDisplayCutout(), null);
    }

    @Override
    public DisplayCutout getDisplayCutout() {
        // Null when the display has no cutout.
        return this.platformInsets.getDisplayCutout();
    }
}
