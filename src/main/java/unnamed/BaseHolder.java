package unnamed;

/**
 * Library base class whose members were all removed; PlaceholderBase is its only subclass, and
 * nothing uses either.
 */
public abstract class BaseHolder {
}
