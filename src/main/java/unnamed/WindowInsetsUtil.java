/*
 * Routes window insets through view tags: one helper forwards insets to a listener stored in a
 * tag, and the other installs a compat listener adapter on a view or restores the tagged listener
 * when the new listener is null.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.zendelia.texasgto.direct.R;

public abstract class WindowInsetsUtil {
    /**
     * The listener is read from the animation-callback tag, and the method does nothing when no
     * listener is stored there.
     */
    public static void dispatchWindowInsets(WindowInsets windowInsets, View view) {
        View.OnApplyWindowInsetsListener listener =
                (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (listener == null) {
            return;
        }
        listener.onApplyWindowInsets(view, windowInsets);
    }

    public static void setInsetsListener(View view, OnApplyInsetsListener listener) {
        InsetsListenerAdapter handler = listener != null ? new InsetsListenerAdapter(view, listener) : null;

        // Below API 30 the adapter, or null, is also kept in a tag, while on 30 and above it is
        // only set as the view's listener.
        if (Build.VERSION.SDK_INT < 30) {
            view.setTag(R.id.tag_on_apply_window_listener, handler);
        }

        // When the compat dispatch tag is present, the view's platform listener is left untouched.
        if (view.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }

        if (handler != null) {
            view.setOnApplyWindowInsetsListener(handler);
        } else {
            // A null listener restores whatever listener is stored under the animation-callback
            // tag, which clears the listener when that tag is empty.
            view.setOnApplyWindowInsetsListener(
                    (View.OnApplyWindowInsetsListener)
                            view.getTag(R.id.tag_window_insets_animation_callback));
        }
    }
}
