/*
 * An insets listener that pads the view by the insets returned by getInsets(655), raising the top
 * padding on narrow portrait screens.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.zendelia.texasgto.MainActivity;

public final class WindowInsetsHandler implements OnApplyInsetsListener {
    public final MainActivity activity;

    public WindowInsetsHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
        EdgeInsets insets = compat.impl.getInsets(655);
        MainActivity activity = this.activity;
        Configuration configuration = activity.getResources().getConfiguration();
        // On API 30+ narrow portrait screens, keep a minimum top padding
        int top = Build.VERSION.SDK_INT >= 30 && configuration.screenWidthDp < 720 && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Math.max(insets.top, activity.ui.dp(60.0F)) : insets.top;
        view.setPadding(insets.left, top, insets.right, insets.bottom);
        // The insets are returned unchanged, so they are not consumed and still reach child views.
        return compat;
    }
}
