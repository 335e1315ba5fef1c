/*
 * Subclass of ConsumedWindowInsets that only forwards both constructor arguments to its parent.
 */
package unnamed;

import android.view.WindowInsets;

public class ScreenInsets extends ConsumedWindowInsets {
    public ScreenInsets(WindowInsetsCompat other, WindowInsets source) {
        super(other, source);
    }
}
