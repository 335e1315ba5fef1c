/*
 * Wraps a platform WindowInsets, passing consume and consumed calls straight through and
 * re-wrapping the results. Stable insets are read once and kept as EdgeInsets, and a value set
 * through setStableInsets replaces them.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class WindowInsetsImpl extends WindowInsetsBase {
    /**
     * Null means not read yet. getStableInsets fills it lazily from the platform, and
     * setStableInsets overrides it.
     */
    public EdgeInsets stableInsets = null;

    public WindowInsetsImpl(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public WindowInsetsCompat consumeStableInsets() {
        // The consumed platform insets are wrapped into a fresh WindowInsetsCompat with null as
        // the second argument.
        return WindowInsetsCompat.wrap(this.platformInsets.consumeStableInsets(), null);
    }

    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.wrap(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final EdgeInsets getStableInsets() {
        if (this.stableInsets == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsets = EdgeInsets.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(EdgeInsets edgeInsets) {
        this.stableInsets = edgeInsets;
    }
}
