package api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = k4.b_2.r(parcel);
		int position = parcel.dataPosition();
		int version = 0;
		String value = null;

		while (position < end) {
			int header = parcel.readInt();
			// Only the low 16 bits of the header pick the field, so 0x00080002 selects field 2.
			// Unknown field IDs are skipped, not rejected.
			switch ((char) header) {
				case 1:
					version = k4.b_2.n(parcel, header);
					break;
				case 2:
					value = k4.b_2.f(parcel, header);
					break;
				default:
					k4.b_2.q(parcel, header);
					break;
			}
			position = parcel.dataPosition();
		}
		k4.b_2.k(parcel, end);
		// If a field is absent, version stays 0 and value null.
		return new Scope(version, value);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Scope[size];
	}
}
