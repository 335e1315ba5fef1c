package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * getInsets converts the type mask through PlatformInsetsTypes before asking the platform insets.
 */
public class ConsumedWindowInsets extends GestureInsetsWindowInsets {
    public static final int FLAGS_NONE = 0;

    static {
        // Wraps the platform's consumed insets when this class is loaded
        WindowInsetsCompat.wrap(WindowInsets.CONSUMED, null);
    }

    public ConsumedWindowInsets(WindowInsetsCompat insetsWrapper, WindowInsets windowInsets) {
        super(insetsWrapper, windowInsets);
    }

    @Override
    public final void applyToView(View view) {
    }

    @Override
    public EdgeInsets getInsets(int typeMask) {
        // An all-zero result comes back as the shared EdgeInsets.ZERO.
        return EdgeInsets.fromInsets(platformInsets.getInsets(PlatformInsetsTypes.toPlatform(typeMask)));
    }
}
