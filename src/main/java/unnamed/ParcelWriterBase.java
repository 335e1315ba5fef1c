/*
 * Abstract base for writers that move between keyed entries of a parcel. Subclasses supply
 * seekKey, beginEntry and fork. The three caches come in through the constructor and are held as
 * final references, so a forked writer can be handed the very same map instances.
 */
package unnamed;

/**
 * Keyed-entry access to a parcel, with three lookup caches that nested writers share (see
 * ParcelWriter.fork).
 */
public abstract class ParcelWriterBase {
    public final ArrayBackedMap readCache;
    public final ArrayBackedMap writeCache;
    public final ArrayBackedMap typeCache;

    /**
     * The maps are stored as given, not copied, so every writer built from the same three maps
     * sees the entries the others put there.
     */
    public ParcelWriterBase(ArrayBackedMap readCache, ArrayBackedMap writeCache, ArrayBackedMap typeCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.typeCache = typeCache;
    }

    /**
     * Moves to the entry with this key; false when there is none.
     */
    public abstract boolean seekKey(int key);

    /**
     * Starts writing the entry with this key.
     */
    public abstract void beginEntry(int key);

    /**
     * A writer for a nested object, from the current position.
     */
    public abstract ParcelWriterBase fork();
}
