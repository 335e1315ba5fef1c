/*
 * Stand-in for the AndroidX class androidx.versionedparcelable.ParcelImpl, which is not on Maven
 * Central; it is not the library. unnamed.ParcelImplCreator builds it from a Parcel and makes
 * arrays of it. It keeps a reader of the parcel's keyed entries, from the parcel's current
 * position to its end. Nothing in the app unparcels one.
 */
package androidx.versionedparcelable;

import android.os.Parcel;

import unnamed.ParcelWriter;

/**
 * The AndroidX class implements Parcelable and wraps a VersionedParcelable; this one does neither.
 */
public class ParcelImpl {
    public final ParcelWriter reader;

    public ParcelImpl(Parcel parcel) {
        this.reader = new ParcelWriter(parcel);
    }
}
