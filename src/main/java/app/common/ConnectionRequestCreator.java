package app.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field ids map as 1 text, 2 binder, 3 flag, 4 secondFlag. Fields absent from the parcel stay null
 * or false.
 */
public final class ConnectionRequestCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = k4.b_2.r(parcel);
        boolean flag = false;
        String text = null;
        IBinder binder = null;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1:
                    text = k4.b_2.f(parcel, header);
                    break;
                case 2:
                    binder = k4.b_2.m(parcel, header);
                    break;
                case 3:
                    flag = k4.b_2.l(parcel, header);
                    break;
                case 4:
                    secondFlag = k4.b_2.l(parcel, header);
                    break;
                default:
                    k4.b_2.q(parcel, header);
                    break;
            }
        }
        k4.b_2.k(parcel, end);
        // Argument order follows field ids 1 to 4.
        return new ConnectionRequest(text, binder, flag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionRequest[size];
    }
}
