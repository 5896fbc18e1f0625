package api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = k4.b_2.r(parcel);
		PendingIntent pendingIntent = null;
		e4.b_2 result = null;
		int versionCode = 0;
		int statusCode = 0;
		String message;
		message = null;

		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The low 16 bits select the field. versionCode is field 1000, yet it comes first in
			// the constructor.
			switch ((char) header) {
				case 1:
					statusCode = k4.b_2.n(parcel, header);
					break;
				case 2:
					message = k4.b_2.f(parcel, header);
					break;
				case 3:
					pendingIntent = k4.b_2.e(parcel, header, PendingIntent.CREATOR);
					break;
				case 4:
					result = k4.b_2.e(parcel, header, e4.b_2.CREATOR);
					break;
				case 1000:
					versionCode = k4.b_2.n(parcel, header);
					break;
				// Unknown field IDs are skipped, not rejected.
				default:
					k4.b_2.q(parcel, header);
					break;
			}
		}
		k4.b_2.k(parcel, end);
		// Absent fields keep their defaults: 0 for the codes, null for the message, intent and
		// result.
		return new Status(versionCode, statusCode, message, pendingIntent, result);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Status[size];
	}
}
