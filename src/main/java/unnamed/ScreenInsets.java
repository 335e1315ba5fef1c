package unnamed;

import android.view.WindowInsets;

/**
 * Adds nothing of its own. Both arguments go unchanged to ConsumedWindowInsets.
 */
public class ScreenInsets extends ConsumedWindowInsets {
    public ScreenInsets(w6 other, WindowInsets source) {
        super(other, source);
    }
}
