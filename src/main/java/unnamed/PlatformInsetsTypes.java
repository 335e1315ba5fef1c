/*
 * Translates the library's own insets type bits into the platform's WindowInsets.Type values. Each
 * known bit is tested on its own, and the matching platform type is OR-ed into the result.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Needs API 30.
 */
public abstract class PlatformInsetsTypes {
    /**
     * Maps an insets type mask (1 status bars, 2 navigation bars, 4 caption bar, 8 keyboard,
     * 16 system gestures, 32 mandatory system gestures, 64 tappable elements, 128 display cutout)
     * to the platform's WindowInsets.Type bits. Other bits are dropped.
     */
    public static int toPlatform(int typeMask) {
        // Starts from no types, so a mask of 0, or one with only unknown bits such as 256, returns
        // 0.
        int types = 0;
        if ((typeMask & 1) != 0) {
            types |= WindowInsets.Type.statusBars();
        }
        if ((typeMask & 2) != 0) {
            types |= WindowInsets.Type.navigationBars();
        }
        if ((typeMask & 4) != 0) {
            types |= WindowInsets.Type.captionBar();
        }
        if ((typeMask & 8) != 0) {
            types |= WindowInsets.Type.ime();
        }
        if ((typeMask & 16) != 0) {
            types |= WindowInsets.Type.systemGestures();
        }
        if ((typeMask & 32) != 0) {
            types |= WindowInsets.Type.mandatorySystemGestures();
        }
        if ((typeMask & 64) != 0) {
            types |= WindowInsets.Type.tappableElement();
        }
        if ((typeMask & 128) != 0) {
            types |= WindowInsets.Type.displayCutout();
        }
        // Example: mask 9 (1 | 8) returns statusBars() | ime(); the returned bits are the
        // platform's values, not the input bits.
        return types;
    }
}
