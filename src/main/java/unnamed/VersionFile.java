/*
 * Keeps a record of two ints and two longs and round-trips it through a file in DataOutputStream's
 * big-endian layout. The order is major, minor, creation time, size, 24 bytes in all. equals and
 * hashCode both cover all four fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class VersionFile {
    public final int majorVersion;
    public final int minorVersion;
    public final long createdMillis;
    public final long sizeBytes;

    public VersionFile(int majorVersion, int minorVersion, long createdMillis, long sizeBytes) {
        super();
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.createdMillis = createdMillis;
        this.sizeBytes = sizeBytes;
    }

    /**
     * Reads in the written order; a file shorter than 24 bytes raises EOFException, and bytes past
     * the 24th are ignored.
     */
    public static VersionFile read(File f) throws IOException {
        try(DataInputStream stream = new DataInputStream(new FileInputStream(f))) {
            return new VersionFile(stream.readInt(), stream.readInt(), stream.readLong(), stream.readLong());
        }
    }

    public final void write(File f) throws IOException {
        // Removes any previous file first, so the new 24 bytes are written to a fresh file.
        f.delete();
        try(DataOutputStream stream = new DataOutputStream(new FileOutputStream(f))) {
            stream.writeInt(this.majorVersion);
            stream.writeInt(this.minorVersion);
            stream.writeLong(this.createdMillis);
            stream.writeLong(this.sizeBytes);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(other != null) {
            if(other instanceof VersionFile) {
                VersionFile version = (VersionFile)other;
                // All four fields must match; the null and type checks above make every other
                // object unequal.
                if(this.minorVersion == version.minorVersion && this.createdMillis == version.createdMillis && this.majorVersion == version.majorVersion && this.sizeBytes == version.sizeBytes) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal records share a hash code.
        return Objects.hash(new Object[]{this.minorVersion, this.createdMillis, this.majorVersion, this.sizeBytes});
    }
}
