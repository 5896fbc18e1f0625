package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import k4.b_2;

public final class ParcelCreator implements Parcelable.Creator<ParcelData> {
	@Override
	public final ParcelData createFromParcel(Parcel parcel) {
		// These defaults are returned for any field absent from the parcel.
		boolean claimed = false;
		long queue = 0;
		long network = 0;
		int end = b_2.r(parcel);
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The field id is the low 16 bits of the header.
			switch ((char) header) {
				case 1:
					claimed = b_2.l(parcel, header);
					break;
				case 2:
					queue = b_2.o(parcel, header);
					break;
				case 3:
					network = b_2.o(parcel, header);
					break;
				// Ids other than 1 to 3 go to b_2.q.
				default:
					b_2.q(parcel, header);
					break;
			}
		}
		b_2.k(parcel, end);
		// The constructor takes network before queue, the reverse of their field ids.
		return new ParcelData(claimed, network, queue);
	}

	@Override
	public final ParcelData[] newArray(int size) {
		return new ParcelData[size];
	}
}
