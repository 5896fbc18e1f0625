/*
 * Rebuilds a Scope from a SafeParcel-encoded parcel by reading tagged fields up to the object's
 * end offset and keeping only the scope string.
 */
package api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int position = parcel.dataPosition();
		int version = 0;
		String value = null;

		while (position < end) {
			int header = parcel.readInt();
			// The char cast keeps the header's low 16 bits as the field id. Id 1 is the version
			// int and id 2 is the scope string. Any other id is skipped by its encoded length.
			switch ((char) header) {
				case 1:
					version = SafeParcelReader.readInt(parcel, header);
					break;
				case 2:
					value = SafeParcelReader.createString(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
			position = parcel.dataPosition();
		}
		// Checks that reading stopped exactly at end, so a field that overran the object is
		// rejected rather than ignored.
		SafeParcelReader.ensureAtEnd(parcel, end);
		// If a field is absent, value stays null. The version is not public on Scope and is
		// not kept.
		return new Scope(value);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Scope[size];
	}
}
