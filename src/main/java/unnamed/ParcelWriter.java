/*
 * Reads and writes keyed entries in an Android Parcel, each laid out as a size int, a key int and
 * then the payload, where the size spans from the header start to the next header. Reading walks
 * headers forward from position within start and end. Writing appends headers and fills in each
 * size once the next entry begins. Forked instances share the parcel and the three caches, and
 * indent the prefix by two spaces per level.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelWriter extends ParcelWriterBase {
    public final int end;
    public final Parcel parcel;
    public int position;
    public final String prefix;
    public final int start;
    /**
     * Starts at -1, so before any header is read no key matches.
     */
    public int currentKey = -1;
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * Starts at -1, meaning no entry has been written yet, so the first beginEntry has nothing to
     * back-patch.
     */
    public int lastHeaderKey = -1;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayBackedMap(), new ArrayBackedMap(), new ArrayBackedMap());
    }

    public ParcelWriter(Parcel parcel, int start, int end, String prefix, ArrayBackedMap readCache, ArrayBackedMap writeCache, ArrayBackedMap typeCache) {
        super(readCache, writeCache, typeCache);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.prefix = prefix;
    }

    // Skips entries until the requested key is reached, passed, or the data ends.
    @Override
    public final boolean seekKey(int key) {
        int next;
        while (true) {
            next = this.position;
            if (next >= this.end || this.currentKey == key) {
                break;
            }
            // Keys are compared as decimal strings, so 10 sorts before 9. Once the current key
            // sorts after the requested one, the search stops without a match.
            if (String.valueOf(this.currentKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            Parcel parcel = this.parcel;
            parcel.setDataPosition(this.position);
            int entrySize = parcel.readInt();
            this.currentKey = parcel.readInt();
            // The stored size covers header plus payload, so adding it lands on the next entry's
            // header.
            this.position += entrySize;
        }
        return this.currentKey == key;
    }

    // Back-patches the size of the previous entry, then writes the header of the new one.
    @Override
    public final void beginEntry(int key) {
        int previousKey = this.lastHeaderKey;
        SparseIntArray sparseIntArray = this.offsets;
        Parcel parcel = this.parcel;
        if (previousKey >= 0) {
            int headerStart = sparseIntArray.get(previousKey);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(headerStart);
            // For example, a header at 100 with the data position now at 140 stores 40.
            parcel.writeInt(dataPosition - headerStart);
            parcel.setDataPosition(dataPosition);
        }
        this.lastHeaderKey = key;
        sparseIntArray.put(key, parcel.dataPosition());
        // Zero is a placeholder size, overwritten when the next entry begins.
        parcel.writeInt(0);
        parcel.writeInt(key);
    }

    @Override
    public final ParcelWriter fork() {
        int limit = this.position;
        int begin = this.start;
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        // After a matching seekKey, position is the end of the matched entry, so the child reads
        // only that entry's payload from the current data position. If nothing has been read yet,
        // the child may read up to this writer's end.
        if (limit == begin) {
            limit = this.end;
        }
        return new ParcelWriter(parcel, dataPosition, limit, this.prefix + "  ", this.readCache, this.writeCache, this.typeCache);
    }
}
