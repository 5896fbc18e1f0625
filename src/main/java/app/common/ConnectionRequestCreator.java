/*
 * Rebuilds a ConnectionRequest from a safe-parcel stream. It reads the object header to learn
 * where the object ends, then reads one field header at a time and switches on its id to read a
 * string, a binder or one of two booleans. Ids it does not know are skipped. Any field missing
 * from the parcel keeps its default of null or false.
 */
package app.common;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionRequestCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean flag = false;
        String text = null;
        IBinder binder = null;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Skipping by the size in the header lets parcels that carry extra fields
                    // still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the reads went past the end, so a bad field length is not quietly accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Each id maps to a fixed argument, so the order in which fields arrive does not matter.
        return new ConnectionRequest(text, binder, flag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionRequest[size];
    }
}
