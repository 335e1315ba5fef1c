/*
 * checkIndex never returns: it always throws IllegalArgumentException with the given index in the
 * message.
 */
package unnamed;

public final class Preconditions {
    public static void checkIndex(int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("Expected index to be within 0..size()-1, but was ");
        sb.append(index);
        throw new IllegalArgumentException(sb.toString());
    }
}
