package unnamed;

import android.view.WindowInsets;

/**
 * API 29 level. The gesture and tappable-element insets this level adds are read by nothing here,
 * so both arguments go unchanged to WindowInsetsWithCutout.
 */
public class GestureInsetsWindowInsets extends WindowInsetsWithCutout {
    public GestureInsetsWindowInsets(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }
}
