/*
 * A string reducer: mode 0 joins two strings with one space, so "a" and "b" give "a b", and any
 * other mode concatenates them directly, giving "ab".
 */
package unnamed;

import java.util.function.BinaryOperator;

public final class StringJoinOperator implements BinaryOperator {
    public final int mode;

    public StringJoinOperator(final int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(final Object first, final Object second) {
        switch (this.mode) {
            case 0: {
                return (String) first + " " + (String) second;
            }
            default: {
                return (String) first + (String) second;
            }
        }
    }
}
