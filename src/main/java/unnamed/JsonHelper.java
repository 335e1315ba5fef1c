package unnamed;

/**
 * The same JSON and number-format utility as JsonUtil under a second name; its static members are
 * inherited from JsonUtil.
 */
public abstract class JsonHelper extends JsonUtil {

    // Collection helpers (library)

    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Index of value among the first size entries of a sorted array, or the complement (~) of
     * where it would be inserted.
     */
    public static int binarySearch(int[] array, int size, int value) {
        return java.util.Arrays.binarySearch(array, 0, size, value);
    }

    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }

    // Profile installer part (library)

    /** Profile format versions, as written after the magic: "010" for API 28-30, "015" for API 31-33. */
    public static final byte[] SDK28_BYTES = {'0', '1', '0', 0};
    public static final byte[] SDK31_BYTES = {'0', '1', '5', 0};
}
