/*
 * Adds nothing to BaseHolder and only gives it a concrete final type.
 */
package unnamed;

public final class PlaceholderBase extends BaseHolder {
}
