package unnamed;

import android.view.View;

/**
 * Receives the insets dispatched to a view (see WindowInsetsUtil.setInsetsListener) and returns
 * the insets to pass on to its children.
 */
public interface OnApplyInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
