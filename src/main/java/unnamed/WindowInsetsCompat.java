/*
 * Wraps a platform WindowInsets in an InsetsHolder implementation chosen by API level, with
 * separate classes for 34 and up, 31 and up, 30, 29 and older. For a view attached to a window,
 * wrap also passes the root insets, the root view and the window's system UI visibility to the
 * holder. Equality and hash code delegate to the holder.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsHolder impl;

    public WindowInsetsCompat(WindowInsets windowInsets) {
        // Checks run from the newest level down, so each device gets the most specific class; for
        // example, API 32 takes the 31 branch.
        if (Build.VERSION.SDK_INT >= 34) {
            this.impl = new WindowInsetsWithOverlays(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 31) {
            this.impl = new ScreenInsets(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new ConsumedWindowInsets(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            this.impl = new GestureInsetsWindowInsets(this, windowInsets);
        } else {
            this.impl = new WindowInsetsWithCutout(this, windowInsets);
        }
    }

    // Touches the implementation class for the running API level.
    static {
        // Reading a static field makes that class initialize along with this one; API 31 to 33
        // reads from the same class as API 30.
        if (Build.VERSION.SDK_INT >= 34) {
            int value = WindowInsetsWithOverlays.consumedType;
        } else if (Build.VERSION.SDK_INT >= 30) {
            int value = ConsumedWindowInsets.FLAGS_NONE;
        } else {
            int value = InsetsHolder.NONE;
        }
    }

    /**
     * Backs the instance with a plain InsetsHolder built without any platform insets.
     */
    public WindowInsetsCompat() {
        this.impl = new InsetsHolder(this);
    }

    public static WindowInsetsCompat wrap(WindowInsets windowInsets, View view) {
        // A null WindowInsets throws a NullPointerException here.
        WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        // Root data is copied only when the view is attached, because only then does it have a
        // window and root insets to read.
        if (view != null && view.isAttachedToWindow()) {
            int shared = SharedConstants.ZERO;
            WindowInsetsCompat rootInsets = InsetsUtil.getRootInsets(view);
            InsetsHolder insetsHolder = windowInsetsCompat.impl;
            insetsHolder.setRootWindowInsets(rootInsets);
            insetsHolder.applyToView(view.getRootView());
            insetsHolder.setVisibility(view.getWindowSystemUiVisibility());
        }
        return windowInsetsCompat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        return Objects.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    /**
     * Delegates to the holder, matching equals, so wrappers whose holders are equal hash alike.
     */
    @Override
    public final int hashCode() {
        InsetsHolder insetsHolder = this.impl;
        if (insetsHolder == null) {
            return 0;
        }
        return insetsHolder.hashCode();
    }
}
