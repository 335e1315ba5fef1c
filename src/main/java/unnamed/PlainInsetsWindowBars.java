/*
 * A final, concrete InsetsWindowBars for a window, built only through the superclass constructor.
 */
package unnamed;

import android.view.Window;

/**
 * Adds nothing to InsetsWindowBars; it only passes the window to the superclass.
 */
public final class PlainInsetsWindowBars extends InsetsWindowBars {
    public PlainInsetsWindowBars(Window window) {
        super(window);
    }
}
