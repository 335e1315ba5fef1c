package unnamed;

import java.util.function.IntFunction;

/**
 * Array constructor for stream toArray. Kind 7 gives TableConfig[], and every other kind,
 * including unknown ones, gives String[].
 */
public final class ArrayFactory implements IntFunction {
    public final int kind;

    public ArrayFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(int i) {
        switch (this.kind) {
            case 0:
                return new String[i];
            case 1:
                return new String[i];
            case 2:
                return new String[i];
            case 3:
                return new String[i];
            case 4:
                return new String[i];
            case 5:
                return new String[i];
            case 6:
                return new String[i];
            case 7:
                return new TableConfig[i];
            case 8:
                return new String[i];
            case 9:
                return new String[i];
            default:
                return new String[i];
        }
    }
}
