/*
 * Rebuilds a StatusResult from a safe-parcel stream. It loops over field headers until the
 * object's end, reading the granted flag, the detail string and the raw int code, and skips
 * unknown ids. Fields that are absent stay false, null or 0.
 */
package app.common;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusResultCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean granted = false;
        String detail = null;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1:
                    granted = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    detail = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Moves past the field using the size in its header, so newer writers with
                    // extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the reads ran past the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The raw code is passed in, and the constructor stores EnumOrdinals.ordinal(code + 1)
        // instead.
        return new StatusResult(granted, detail, code);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
