/*
 * Builds a WindowInsetsCompat from a platform WindowInsets.Builder. It calls init() first, then
 * clears the wrapped result's insets with setInsets(null).
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsCompatBuilder extends InsetsBuilderBase {
    public final WindowInsets.Builder platformBuilder = WindowHelper.newInsetsBuilder();

    @Override
    public WindowInsetsCompat build() {
        init();
        WindowInsetsCompat insets = WindowInsetsCompat.wrap(this.platformBuilder.build(), null);
        insets.impl.setInsets(null);
        return insets;
    }
}
