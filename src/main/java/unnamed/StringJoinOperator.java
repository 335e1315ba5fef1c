package unnamed;

import java.util.function.BinaryOperator;

/**
 * Mode 0 joins the two strings with one space, and every other mode joins them directly. A null
 * operand becomes the text "null" through concatenation.
 */
public final class StringJoinOperator implements BinaryOperator {
    public final int mode;

    public StringJoinOperator(final int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(final Object o, final Object o2) {
        switch (this.mode) {
            case 0: {
                return (String) o + " " + (String) o2;
            }
            default: {
                return (String) o + (String) o2;
            }
        }
    }
}
