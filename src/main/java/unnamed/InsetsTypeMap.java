package unnamed;

import android.view.WindowInsets;

/**
 * Needs API 34.
 */
public abstract class InsetsTypeMap {
    /**
     * As PlatformInsetsTypes.toPlatform, plus 512 for the system overlays that API 34 adds.
     */
    public static int toPlatformTypes(int typeMask) {
        int types = PlatformInsetsTypes.toPlatform(typeMask);
        if ((typeMask & 512) != 0) {
            types |= WindowInsets.Type.systemOverlays();
        }
        return types;
    }
}
