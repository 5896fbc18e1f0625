package app.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds StatusResult by field id; any field absent from the parcel keeps its default of false,
 * null or 0.
 */
public final class StatusResultCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = k4.b_2.r(parcel);
        boolean granted = false;
        String detail = null;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1:
                    granted = k4.b_2.l(parcel, header);
                    break;
                case 2:
                    detail = k4.b_2.f(parcel, header);
                    break;
                case 3:
                    code = k4.b_2.n(parcel, header);
                    break;
                // Ids other than 1 to 3 land here instead of ending the loop.
                default:
                    k4.b_2.q(parcel, header);
                    break;
            }
        }
        k4.b_2.k(parcel, end);
        // The code read back goes through the constructor's conversion again.
        return new StatusResult(granted, detail, code);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
