/*
 * Per-type insets answered by the platform itself. getInsets converts the type mask, passes it to
 * platformInsets.getInsets, and wraps the result, instead of working each side out locally.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsWithOverlays extends ScreenInsets {
    public static final int consumedType;

    static {
        consumedType = 0;
        // The wrapper result is not kept; only the call itself runs when the class loads.
        WindowInsetsCompat.wrap(WindowInsets.CONSUMED, null);
    }

    public WindowInsetsWithOverlays(WindowInsetsCompat root, WindowInsets source) {
        super(root, source);
    }

    @Override
    public EdgeInsets getInsets(int type) {
        // Maps the type mask to platform inset types and wraps the platform result as EdgeInsets.
        return EdgeInsets.fromInsets(this.platformInsets.getInsets(InsetsTypeMap.toPlatformTypes(type)));
    }
}
