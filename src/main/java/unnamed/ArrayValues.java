/*
 * Exposes an ArrayBackedMap's values as a collection, iterating with a kind-1 ArrayMapIterator.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Live view of an ArrayBackedMap's values; removing a value removes its entry.
 */
public final class ArrayValues extends AbstractCollection {
    public final ArrayBackedMap map;

    public ArrayValues(ArrayBackedMap map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new ArrayMapIterator(this.map, 1);
    }

    @Override
    public int size() {
        return this.map.size;
    }

    @Override
    public boolean contains(Object value) {
        // remove comes from AbstractCollection, which walks this iterator and deletes the first
        // equal value through ArrayMapIterator.remove.
        return this.map.indexOfValue(value) >= 0;
    }
}
