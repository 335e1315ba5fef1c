/*
 * Compat insets over a platform WindowInsets, for levels without per-type queries.
 * getSystemWindowInsets reads the four system window values once and caches them. getInsets
 * combines them with the stable insets and the display cutout, both reached through the superclass
 * chain, to answer a type mask.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Insets backed by the platform WindowInsets. Below API 30 the platform has no per-type insets, so
 * getInsets works each type out from the system window, stable and cutout insets; from API 30
 * ConsumedWindowInsets asks the platform instead.
 */
public abstract class WindowInsetsBase extends InsetsHolder {
    /**
     * The wrapped platform object; subclasses read from it and consume through it.
     */
    public final WindowInsets platformInsets;
    /**
     * Cached system window insets; null means they have not yet been read.
     */
    public EdgeInsets systemWindowInsets = null;

    public WindowInsetsBase(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat);
        this.platformInsets = windowInsets;
    }

    /**
     * The system window insets, which the other getters fall back to and equals compares.
     */
    @Override
    public final EdgeInsets getSystemWindowInsets() {
        // Read lazily. The platform object is final, so the cached value stays valid for the life
        // of this instance.
        if (this.systemWindowInsets == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.systemWindowInsets = EdgeInsets.of(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        }
        return this.systemWindowInsets;
    }

    /**
     * The largest inset on each side over the types in the mask: 1 status bars, 2 navigation bars,
     * 8 keyboard and 128 display cutout. Other types have no insets here.
     */
    @Override
    public EdgeInsets getInsets(int typeMask) {
        EdgeInsets system = getSystemWindowInsets();
        // The keyboard shows as system window inset below the stable bottom, which is the
        // navigation bar's.
        int stableBottom = getStableInsets().bottom;
        // All sides start at 0, so a mask with none of the handled bits returns zero insets.
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if ((typeMask & 1) != 0) {
            top = system.top;
        }
        if ((typeMask & 2) != 0) {
            left = system.left;
            right = system.right;
            // The navigation bar's bottom is capped at the stable bottom, which leaves out any
            // keyboard part. Example: a system bottom of 900 with a stable bottom of 120 gives
            // 120.
            bottom = Math.min(system.bottom, stableBottom);
        }
        // The keyboard's bottom counts only when the system bottom exceeds the stable bottom. It
        // is then the whole system bottom, 900 in the example, and replaces the bar value.
        if ((typeMask & 8) != 0 && system.bottom > stableBottom) {
            bottom = system.bottom;
        }
        DisplayCutout cutout = getDisplayCutout();
        // Cutout safe insets can widen the sides already chosen but never shrink them. Example:
        // top 60 from status bars with a safe top of 80 gives 80.
        if ((typeMask & 128) != 0 && cutout != null) {
            left = Math.max(left, cutout.getSafeInsetLeft());
            top = Math.max(top, cutout.getSafeInsetTop());
            right = Math.max(right, cutout.getSafeInsetRight());
            bottom = Math.max(bottom, cutout.getSafeInsetBottom());
        }
        return EdgeInsets.of(left, top, right, bottom);
    }
}
