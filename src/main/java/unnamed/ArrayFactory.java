/*
 * Creates typed arrays of a requested length, so it can serve as an array generator such as the
 * one Stream.toArray takes. The kind chosen at construction picks the element type.
 */
package unnamed;

import java.util.function.IntFunction;

public final class ArrayFactory implements IntFunction {
    public final int kind;

    public ArrayFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(int size) {
        // Kind 7 yields a TableConfig array. Every other kind, including values outside 0 to 10,
        // yields a String array of the given size.
        switch (this.kind) {
            case 0:
                return new String[size];
            case 1:
                return new String[size];
            case 2:
                return new String[size];
            case 3:
                return new String[size];
            case 4:
                return new String[size];
            case 5:
                return new String[size];
            case 6:
                return new String[size];
            case 7:
                return new TableConfig[size];
            case 8:
                return new String[size];
            case 9:
                return new String[size];
            default:
                return new String[size];
        }
    }
}
