package unnamed;

import android.view.Window;

/**
 * Adds nothing to InsetsWindowBars; it only passes the window to the superclass.
 */
public final class z6 extends InsetsWindowBars {
    public z6(Window window) {
        super(window);
    }
}
