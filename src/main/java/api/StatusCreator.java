package api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		PendingIntent pendingIntent = null;
		ConnectionResult result = null;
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
					statusCode = SafeParcelReader.readInt(parcel, header);
					break;
				case 2:
					message = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
					break;
				case 4:
					result = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
					break;
				case 1000:
					versionCode = SafeParcelReader.readInt(parcel, header);
					break;
				// Unknown field IDs are skipped, not rejected.
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		// Absent fields keep their defaults: 0 for the codes, null for the message, intent and
		// result.
		// The version code is not public on Status and is not kept; a connection result carries
		// its own resolution intent.
		return result != null ? new Status(result, message, statusCode) : new Status(statusCode, message, pendingIntent);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Status[size];
	}
}
