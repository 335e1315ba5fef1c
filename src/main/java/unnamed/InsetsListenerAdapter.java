/*
 * Adapts the platform inset callback to an OnApplyInsetsListener that works on WindowInsetsCompat,
 * and hands the listener's returned insets back as platform insets, or null when the result wraps
 * none. Below API 30 it also pushes the raw insets to the stored view and remembers the last
 * insets, so a repeat skips the follow-up request.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsListenerAdapter implements android.view.View.OnApplyWindowInsetsListener {
    public final View view;
    public final OnApplyInsetsListener listener;
    /**
     * Starts null, so the first call below API 30 never counts as a repeat.
     */
    public WindowInsetsCompat lastInsets;

    public InsetsListenerAdapter(View view, OnApplyInsetsListener listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View decorView, WindowInsets platformInsets) {
        WindowInsetsCompat compat =
                WindowInsetsCompat.wrap(platformInsets, decorView);
        InsetsHolder impl = compat.impl;

        if (Build.VERSION.SDK_INT < 30) {
            // Below API 30, unchanged insets are passed on without requesting a new dispatch.
            WindowInsetsUtil.dispatchWindowInsets(platformInsets, view);
            if (compat.equals(this.lastInsets)) {
                impl = listener.onApplyWindowInsets(decorView, compat).impl;
                if (impl instanceof WindowInsetsBase) {
                    return ((WindowInsetsBase) impl).platformInsets;
                }
                return null;
            }
        }
        this.lastInsets = compat;
        // The listener's result, not the insets it was given, goes back to the platform.
        impl = listener.onApplyWindowInsets(decorView, compat).impl;
        if (Build.VERSION.SDK_INT >= 30) {
            if (impl instanceof WindowInsetsBase) {
                return ((WindowInsetsBase) impl).platformInsets;
            }
            return null;
        }
        int ignored = SharedConstants.ZERO;
        // Only new insets below API 30 reach this request, and lastInsets is already updated, so
        // the next identical dispatch takes the early return above.
        ViewInsets.requestInsets(decorView);
        if (impl instanceof WindowInsetsBase) {
            return ((WindowInsetsBase) impl).platformInsets;
        }
        return null;
    }
}
