/*
 * Exposes an ArrayBackedMap's entries as a Set whose size is the map's live count and whose
 * iterator is a kind-2 ArrayMapIterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live view of an ArrayBackedMap's entries; changes go through to the map.
 */
public final class ArrayEntrySet extends AbstractSet {
    public final ArrayBackedMap map;

    public ArrayEntrySet(ArrayBackedMap map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        // Each next gives back the same iterator object, moved to the next index, so an entry kept
        // after advancing reads the later entry.
        return new ArrayMapIterator(this.map, 2);
    }

    @Override
    public int size() {
        return this.map.size;
    }
}
