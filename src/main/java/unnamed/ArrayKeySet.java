/*
 * Exposes an ArrayBackedMap's keys as a Set, iterating with a kind-0 ArrayMapIterator and
 * answering contains and remove through the map's key lookups.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live view of an ArrayBackedMap's keys; removing a key removes its entry.
 */
public final class ArrayKeySet extends AbstractSet {
    public final ArrayBackedMap map;

    public ArrayKeySet(ArrayBackedMap map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new ArrayMapIterator(this.map, 0);
    }

    @Override
    public int size() {
        return this.map.size;
    }

    @Override
    public boolean contains(Object key) {
        return this.map.hasKey(key);
    }

    @Override
    public boolean remove(Object key) {
        // A negative index means the key is absent, and the map is left unchanged.
        int index = this.map.indexOfKey(key);
        if (index < 0) {
            return false;
        }
        this.map.removeAt(index);
        return true;
    }
}
