/*
 * Holds one int constant, ZERO, assigned 0 in the static initializer.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class SharedConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        new WeakHashMap<>();
    }
}
