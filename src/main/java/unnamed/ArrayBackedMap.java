/*
 * Keeps map entries in two parallel arrays: `hashes` holds each key's hash, and `keysAndValues`
 * holds the key of entry i at slot 2*i and its value at 2*i+1. A lookup binary-searches `hashes`
 * with `JsonHelper.binarySearch`, then scans the neighbouring entries that have the same hash. A
 * miss returns a negative code that `put` turns back into an insertion point, so entries stay
 * ordered by hash. `removeAt` shifts later entries down and may move them into smaller arrays. The
 * entry, key and value views are created on first request and cached in fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArrayBackedMap implements Map{
    /**
     * Number of live entries; the arrays can be longer, and only indices below size (slots below
     * 2*size) hold entries.
     */
    public int   size;
    /**
     * Stays in ascending order because `put` inserts at the insertion point from the search; its
     * length is the capacity in entries.
     */
    public int[] hashes        = JsonHelper.EMPTY_INTS;
    public Object[] keysAndValues = JsonHelper.EMPTY_OBJECTS;
    /**
     * The three view fields start null and are filled on first call to `entrySet`, `keySet` or
     * `values`; each later call returns the same object.
     */
    public ArrayEntrySet entrySetView;
    public ArrayKeySet   keySetView;
    public ArrayValues   valuesView;

    /**
     * Scans only the odd value slots and returns the entry index, which is the slot shifted right
     * by one (slot 5 gives entry 2). The first match wins. A null argument matches a stored null.
     * Returns -1 when no value matches.
     */
    public final int indexOfValue(Object val) {
        int count = size * 2;
        Object[] arr = this.keysAndValues;

        if (val == null) {
            for (int index = 1; index < count; index += 2) {
                if (arr[index] == null) {
                    return index >> 1;
                }
            }
        } else {
            for (int index = 1; index < count; index += 2) {
                if (val.equals(arr[index])) {
                    return index >> 1;
                }
            }
        }

        return -1;
    }

    /**
     * Returns true for an empty collection and stops at the first key not present.
     */
    public final boolean containsAllKeys(Collection keys) {
        Iterator iterator = keys.iterator();

        do {
            if (!iterator.hasNext()) {
                return true;
            }
        } while (this.hasKey(iterator.next()));

        return false;
    }

    public final boolean hasKey(Object key) {
        return this.indexOfKey(key) >= 0;
    }

    @Override
    public final void clear() {
        // The arrays are replaced by the shared empty arrays rather than cleared, so capacity is
        // released; an already empty map is left untouched.
        if (this.size > 0) {
            this.hashes = JsonHelper.EMPTY_INTS;
            this.keysAndValues = JsonHelper.EMPTY_OBJECTS;
            this.size = 0;
        }

        // size is read again after the reset, and a positive value throws
        // `ConcurrentModificationException`.
        if (this.size > 0) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return this.hasKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return this.indexOfValue(value) >= 0;
    }

    /**
     * Returns the entry index of the key, or a negative value on a miss. An equal hash only
     * narrows the search, because several keys can share a hash; keys are compared with
     * `JsonHelper.equal`.
     */
    public final int indexOfKeyWithHash(int hash, Object key) {
        int size = this.size;
        Object[] objs;
        if (size == 0) {
            return -1;
        } else {
            // The search may land on any entry of a run of equal hashes, so the run is scanned in
            // both directions below.
            int index = JsonHelper.binarySearch(this.hashes, size, hash);
            if (index >= 0) {
                objs = this.keysAndValues;
                if (JsonHelper.equal(key, objs[index << 1])) {
                    return index;
                }

                int divergentIndex = index;

                // look for the key among the following entries with the same hash
                while (divergentIndex < size && this.hashes[divergentIndex] == hash) {
                    if (JsonHelper.equal(key, objs[divergentIndex << 1])) {
                        return divergentIndex;
                    }

                    ++divergentIndex;
                }

                // Walks backwards from the entry before the landing point, covering the part of
                // the run that the forward scan skipped.
                index = index - 1;
                while (index >= 0 && this.hashes[index] == hash) {
                    if (JsonHelper.equal(key, objs[index << 1])) {
                        return index;
                    }

                    --index;
                }

                // On a miss, divergentIndex is the first position after the run. For example, a
                // run at 3..4 ends the scan at 5, which returns ~5 = -6, and `put` turns this back
                // into 5.
                return ~divergentIndex;
            } else {
                return index;
            }
        }
    }

    public final int indexOfKey(Object key) {
        // A null key has no hashCode, so it goes through `indexOfNull`, which searches hash 0.
        return (key == null) ? indexOfNull() : indexOfKeyWithHash(key.hashCode(), key);
    }

    @Override
    public final Set entrySet() {
        ArrayEntrySet entrySet = this.entrySetView;
        if (entrySet == null) {
            entrySet = new ArrayEntrySet(this);
            this.entrySetView = entrySet;
        }

        return entrySet;
    }

    /**
     * Compares entry by entry; each value must equal the other map's value for the same key.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            try {
                // Same comparison as the generic `Map` branch below, specialised for this class.
                if (object instanceof ArrayBackedMap) {
                    int size = this.size;
                    if (size != ((ArrayBackedMap)object).size) {
                        return false;
                    } else {
                        ArrayBackedMap otherMap = (ArrayBackedMap)object;
                        int index = 0;

                        while (true) {
                            while (true) {
                                if (index >= size) {
                                    return true;
                                }
                                Object key = this.keyAt(index);
                                Object value = this.valueAt(index);
                                Object otherValue = otherMap.get(key);
                                if (value == null) {
                                    // A null value matches only when the other map both returns
                                    // null and contains the key, so an absent key is not taken for
                                    // a null mapping. The break leads to the `return false` after
                                    // the inner loop.
                                    if (otherValue != null || !otherMap.containsKey(key)) {
                                        break;
                                    }
                                } else if (!value.equals(otherValue)) {
                                    return false;
                                }

                                ++index;
                            }
                            return false;
                        }
                    }
                }

                if (object instanceof Map) {
                    if (this.size != ((Map)object).size()) {
                        return false;
                    }

                    int size = this.size;
                    for(int index = 0; index < size; ++index) {
                        Object key = this.keyAt(index);
                        Object value = this.valueAt(index);
                        Object otherValue = ((Map)object).get(key);
                        if (value == null) {
                            if (otherValue != null || !((Map)object).containsKey(key)) {
                                return false;
                            }
                        } else if (!value.equals(otherValue)) {
                            return false;
                        }
                    }

                    return true;
                }
            } catch (NullPointerException | ClassCastException ignored) {
            }

            return false;
        }
    }

    /**
     * Mirrors `indexOfKeyWithHash` for the null key, which is stored with hash 0. It shares that
     * run with any non-null keys whose hashCode is 0, so it matches by reference to null.
     */
    public final int indexOfNull() {
        int size = this.size;
        Object[] objects;
        if (size == 0) {
            return -1;
        } else {
            int index = JsonHelper.binarySearch(this.hashes, size, 0);
            if (index >= 0) {
                objects = this.keysAndValues;
                if (objects[index << 1] == null) {
                    return index;
                }

                int divergentIndex = index;

                while (divergentIndex < size && this.hashes[divergentIndex] == 0) {
                    if (objects[divergentIndex << 1] == null) {
                        return divergentIndex;
                    }

                    ++divergentIndex;
                }

                index = index - 1;

                while (index >= 0 && this.hashes[index] == 0) {
                    if (objects[index << 1] == null) {
                        return index;
                    }

                    --index;
                }

                return ~divergentIndex;
            } else {
                return index;
            }
        }
    }

    /**
     * An out-of-range index is passed to `Preconditions.checkIndex`; null is returned only if that
     * call returns.
     */
    public final Object keyAt(int index) {
        if (index >= 0 && index < this.size) {
            return this.keysAndValues[index << 1];
        } else {
            Preconditions.checkIndex(index);
            return null;
        }
    }

    /**
     * Returns null both for an absent key and for a key mapped to null; use `containsKey` to tell
     * them apart.
     */
    @Override
    public Object get(Object key) {
        int keyIndex = this.indexOfKey(key);
        return keyIndex >= 0 ? this.keysAndValues[(keyIndex << 1) + 1] : null;
    }

    /**
     * The default is used only when the key is absent; a key mapped to null still returns null.
     */
    @Override
    public final Object getOrDefault(Object key, Object defaultVal) {
        int keyIndex = this.indexOfKey(key);
        return keyIndex >= 0 ? this.keysAndValues[(keyIndex << 1) + 1] : defaultVal;
    }

    /**
     * Returns the removed value, or null when the key is absent.
     */
    public final Object removeByKey(Object key) {
        int keyIndex = this.indexOfKey(key);
        return keyIndex >= 0 ? this.removeAt(keyIndex) : null;
    }

    /**
     * Sums (value hash XOR stored key hash) over all entries, which is the entry hash Map.hashCode
     * uses; a null key contributes its stored hash 0. For example, key hash 5 and value hash 3 give
     * 5^3 = 6.
     */
    @Override
    public final int hashCode() {
        int[] hashes = this.hashes;
        Object[] keysAndValues = this.keysAndValues;
        int size = this.size;
        int slotIdx = 1;
        int entryIndex = 0;

        int sum;
        for(sum = 0; entryIndex < size; ++entryIndex) {
            Object value = keysAndValues[slotIdx];
            int hash = hashes[entryIndex];
            sum += (value != null ? value.hashCode() : 0) ^ hash;
            slotIdx += 2;
        }

        return sum;
    }

    /**
     * Removes the entry at index and returns its value, keeping the remaining entries in hash
     * order.
     */
    public final Object removeAt(int index) {
        if (index >= 0 && index < this.size) {
            int size = this.size;
            Object[] objs = this.keysAndValues;
            int keyIndex = index << 1;
            Object oldValue = objs[keyIndex + 1];
            // Removing the last entry goes through `clear`, which drops the storage entirely.
            if (size <= 1) {
                this.clear();
                return oldValue;
            } else {
                int newSize = size - 1;
                int[] oldHashes = this.hashes;
                int capacity;
                int highIndex;
                // Storage is kept when the capacity is at most 8 or at least a third of it is
                // used. For example, capacity 30 keeps the arrays at size 10 (10 >= 30/3) but
                // shrinks them at size 9.
                if (oldHashes.length <= 8 || size >= oldHashes.length / 3) {
                    if (index < newSize) {
                        highIndex = index + 1;
                        // Shifts the later hashes down by one; the key/value array shifts by two
                        // slots per entry.
                        System.arraycopy(oldHashes, highIndex, oldHashes, index, size - highIndex);
                        objs = this.keysAndValues;
                        System.arraycopy(objs, highIndex << 1, objs, keyIndex, (size << 1) - (highIndex << 1));
                    }

                    objs = this.keysAndValues;
                    highIndex = newSize << 1;
                    // Nulls the now-unused last key and value slots so the arrays no longer
                    // reference them.
                    objs[highIndex] = null;
                    objs[highIndex + 1] = null;
                } else {
                    // less than a third of the storage is used, so shrink it
                    if (size > 8) {
                        // The new capacity is 1.5 times the old size, for example 9 gives 13. It
                        // is never below the old size, so the copies fit.
                        capacity = size + (size >> 1);
                    } else {
                        capacity = 8;
                    }

                    // `oldHashes` and `objs` still refer to the old arrays, and the copies below
                    // read from them into the new ones, skipping the removed entry.
                    this.hashes = Arrays.copyOf(oldHashes, capacity);
                    this.keysAndValues = Arrays.copyOf(this.keysAndValues, capacity << 1);
                    if (size != this.size) {
                        throw new ConcurrentModificationException();
                    }

                    if (index > 0) {
                        System.arraycopy(oldHashes, 0, this.hashes, 0, index);
                        System.arraycopy(objs, 0, this.keysAndValues, 0, keyIndex);
                    }

                    if (index < newSize) {
                        highIndex = index + 1;
                        System.arraycopy(oldHashes, highIndex, this.hashes, index, size - highIndex);
                        System.arraycopy(objs, highIndex << 1, this.keysAndValues, keyIndex, (size << 1) - (highIndex << 1));
                    }
                }

                // size must be unchanged since entry before the decrement is committed.
                if (size != this.size) {
                    throw new ConcurrentModificationException();
                } else {
                    this.size = newSize;
                    return oldValue;
                }
            }
        } else {
            Preconditions.checkIndex(index);
            return null;
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    /**
     * Replaces the value in place and returns the previous one; keys, hashes and order are
     * unchanged.
     */
    public final Object setValueAt(int index, Object newValue) {
        if (index >= 0 && index < this.size) {
            int valueIndex = (index << 1) + 1;
            Object[] objs = this.keysAndValues;
            Object old = objs[valueIndex];
            objs[valueIndex] = newValue;
            return old;
        }
        Preconditions.checkIndex(index);
        return null;
    }

    public final Object valueAt(int index) {
        if (index < 0 || index >= this.size) {
            Preconditions.checkIndex(index);
            return null;
        }
        return this.keysAndValues[(index << 1) + 1];
    }

    @Override
    public final Set keySet() {
        ArrayKeySet keySet = this.keySetView;
        if (keySet == null) {
            keySet = new ArrayKeySet(this);
            this.keySetView = keySet;
        }

        return keySet;
    }

    @Override
    public final Object put(Object key, Object value) {
        int size = this.size;

        // A null key is stored with hash 0.
        int hashCode = 0;
        if (key != null) {
            hashCode = key.hashCode();
        }

        int index;
        if (key != null) {
            index = this.indexOfKeyWithHash(hashCode, key);
        } else {
            index = this.indexOfNull();
        }

        // An existing key keeps its position; only the value is replaced, and the old value is
        // returned.
        if (index >= 0) {
            int valueIndex = (index << 1) + 1;
            Object[] objs = this.keysAndValues;
            Object old = objs[valueIndex];
            objs[valueIndex] = value;
            return old;
        } else {
            // Turns the miss code back into the insertion point that keeps `hashes` sorted.
            index = ~index;

            int[] array = hashes;
            // Grows only when full. A size below 4 gives capacity 4, a size of 4 to 7 gives 8, and
            // larger sizes grow by half, for example 8 gives 12 and 12 gives 18.
            if (size >= array.length) {
                int capacity;
                if (size >= 8) {
                    capacity = size + (size >> 1);
                } else if (size >= 4) {
                    capacity = 8;
                } else {
                    capacity = 4;
                }

                hashes = Arrays.copyOf(array, capacity);
                this.keysAndValues = Arrays.copyOf(this.keysAndValues, capacity << 1);

                if (size != this.size) {
                    throw new ConcurrentModificationException();
                }
            }

            // Moves the entries at and after the insertion point up by one, opening a gap; the
            // key/value array moves by two slots per entry.
            if (index < size) {
                int[] hashArray = hashes;
                System.arraycopy(hashArray, index, hashArray, index + 1, (size - index));
                Object[] objs = keysAndValues;
                System.arraycopy(objs, index << 1, objs, (index + 1) << 1, ((this.size << 1) - (index << 1)));
            }

            // The entry is written only if size is unchanged and the index fits the capacity;
            // otherwise `ConcurrentModificationException` is thrown below.
            if ((size == this.size) && index < hashes.length) {
                hashes[index] = hashCode;
                Object[] objs = keysAndValues;
                int keyIndex = index << 1;
                objs[keyIndex] = key;
                objs[keyIndex + 1] = value;
                // A new key returns null, the same result as replacing a value that was null.
                this.size = size + 1;
                return null;
            }

            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final void putAll(Map map) {
        int size = this.size;
        // Assumes no overlapping keys; duplicates leave unused capacity. Pre-growing once avoids
        // repeated growth in `put`.
        int expectedSize = size + map.size();

        if (this.hashes.length < expectedSize) {
            this.hashes = Arrays.copyOf(this.hashes, expectedSize);
            this.keysAndValues = Arrays.copyOf(this.keysAndValues, expectedSize * 2);
        }

        if (this.size == size) {
            Iterator iterator = map.entrySet().iterator();

            // Each entry goes through `put`, so existing keys are overwritten and order by hash is
            // kept.
            while (iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                this.put(entry.getKey(), entry.getValue());
            }

        } else {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final Object putIfAbsent(Object key, Object value) {
        Object currentValue = this.get(key);
        // A key mapped to null counts as absent and is overwritten.
        return currentValue == null ? this.put(key, value) : currentValue;
    }

    @Override
    public final boolean remove(Object key, Object expectedValue) {
        int keyIndex = this.indexOfKey(key);
        // Requires the key to be present, so an absent key with a null expected value returns
        // false.
        if (keyIndex >= 0 && JsonHelper.equal(expectedValue, this.valueAt(keyIndex))) {
            this.removeAt(keyIndex);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean replace(Object key, Object oldValue, Object newValue) {
        int keyIndex = this.indexOfKey(key);
        // Same presence rule as the two-argument `remove`; the value is replaced only when the
        // current value equals oldValue.
        if (keyIndex >= 0 && JsonHelper.equal(oldValue, this.valueAt(keyIndex))) {
            this.setValueAt(keyIndex, newValue);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final String toString() {
        if (this.isEmpty()) {
            return "{}";
        } else {
            // Reserves 28 characters per entry as a size estimate. The output looks like {a=1,
            // b=2}.
            StringBuilder builder = new StringBuilder(this.size * 28);
            builder.append('{');

            int entryIndex;
            for(entryIndex = 0; entryIndex < this.size; ++entryIndex) {
                if (entryIndex > 0) {
                    builder.append(", ");
                }

                Object key = this.keyAt(entryIndex);
                // A key or value that is this map prints as "(this Map)" instead of recursing into
                // `toString`.
                if (key != this) {
                    builder.append(key);
                } else {
                    builder.append("(this Map)");
                }

                builder.append('=');
                Object value = this.valueAt(entryIndex);
                if (value != this) {
                    builder.append(value);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }

    @Override
    public final Collection values() {
        ArrayValues values = this.valuesView;
        if (values == null) {
            values = new ArrayValues(this);
            this.valuesView = values;
        }

        return values;
    }

    @Override
    public Object remove(Object key) {
        return this.removeByKey(key);
    }

    @Override
    public final Object replace(Object key, Object newValue) {
        // An absent key is not added; this returns the previous value, or null when the key is
        // absent.
        int keyIndex = this.indexOfKey(key);
        return keyIndex >= 0 ? this.setValueAt(keyIndex, newValue) : null;
    }
}
