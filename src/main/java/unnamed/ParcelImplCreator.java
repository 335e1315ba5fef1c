/*
 * Parcelable creator that rebuilds ParcelImpl objects from a parcel and allocates typed ParcelImpl
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelImplCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new ParcelImpl(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ParcelImpl[size];
  }
}
