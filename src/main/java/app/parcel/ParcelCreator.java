/*
 * Rebuilds ParcelData from a SafeParcelable-format parcel: it reads the object header for its end
 * position, then reads tagged fields until that position, keeping fields 1 to 3 and skipping any
 * others, so unknown fields do not break reading.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;


public final class ParcelCreator implements Parcelable.Creator<ParcelData> {
	@Override
	public final ParcelData createFromParcel(Parcel parcel) {
		boolean claimed = false;
		long queue = 0;
		long network = 0;
		// Everything up to end belongs to this object; absent fields keep their defaults of false
		// and 0.
		int end = SafeParcelReader.validateObjectHeader(parcel);
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The field id is the low 16 bits of the header.
			switch ((char) header) {
				case 1:
					claimed = SafeParcelReader.readBoolean(parcel, header);
					break;
				case 2:
					queue = SafeParcelReader.readLong(parcel, header);
					break;
				case 3:
					network = SafeParcelReader.readLong(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Fails if reading stopped anywhere other than exactly at end.
		SafeParcelReader.ensureAtEnd(parcel, end);
		// Argument order is network before queue, although field 2 is queue and field 3 is
		// network.
		return new ParcelData(claimed, network, queue);
	}

	@Override
	public final ParcelData[] newArray(int size) {
		return new ParcelData[size];
	}
}
