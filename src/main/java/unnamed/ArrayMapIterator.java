/*
 * Serves as both the iterator and the current entry for ArrayBackedMap's key, value and entry
 * views, reading the map by index on each call so it always sees the map's current arrays. next
 * advances index and sets current. remove deletes at index and steps back so the following entry
 * is not skipped. The entry methods need current set and an index still below the map's size.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Walks an ArrayBackedMap in index order. By kind, next gives 0 the key, 1 the value, or 2 the
 * iterator itself as the current entry, whose setValue writes to the map.
 */
public final class ArrayMapIterator implements Iterator, Map.Entry {
    public final ArrayBackedMap map;
    public final int kind;
    /**
     * Starts at -1 so that hasNext is true for index 0 while size is at least 1.
     */
    public int index = -1;
    /**
     * False until next is called, and again after remove.
     */
    public boolean current;

    public ArrayMapIterator(ArrayBackedMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return this.index + 1 < this.map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.index++;
        this.current = true;
        switch (this.kind) {
            case 0:
                return this.map.keyAt(this.index);
            case 1:
                return this.map.valueAt(this.index);
            default:
                return this;
        }
    }

    @Override
    public void remove() {
        if (!this.current) {
            throw new IllegalStateException();
        }
        // The entries after index move down one place, so the next one is at index again.
        this.map.removeAt(this.index);
        this.index--;
        // Clearing current makes a second remove, or any entry method, throw until next is called
        // again.
        this.current = false;
    }

    @Override
    public Object getKey() {
        return this.map.keyAt(currentIndex());
    }

    @Override
    public Object getValue() {
        return this.map.valueAt(currentIndex());
    }

    @Override
    public Object setValue(Object value) {
        return this.map.setValueAt(currentIndex(), value);
    }

    public int currentIndex() {
        if (!this.current) {
            throw new IllegalStateException();
        }
        // The map shrank behind the iterator by other means than its own remove.
        if (this.index >= this.map.size) {
            throw new ConcurrentModificationException();
        }
        return this.index;
    }

    // Entry equality and hash as Map.Entry defines them, so the entry set compares like any other.
    @Override
    public boolean equals(Object other) {
        // Comparing needs a current entry: with none, getKey throws IllegalStateException.
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        return Objects.equals(getKey(), entry.getKey()) && Objects.equals(getValue(), entry.getValue());
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for null, so a null key with a null value hashes to 0.
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
