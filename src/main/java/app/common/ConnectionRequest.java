/*
 * Turns a text, a binder and two flags into a safe-parcel object. writeToParcel wraps all four
 * fields in one object header, and the static CREATOR is what Android uses to read the parcel
 * back.
 */
package app.common;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request read by ConnectionRequestCreator: field ids 1 text, 2 binder, 3 flag and
 * 4 secondFlag.
 */
public final class ConnectionRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionRequest> CREATOR = new ConnectionRequestCreator();
    public final String text;
    public final IBinder binder;
    public final boolean flag;
    public final boolean secondFlag;

    public ConnectionRequest(String text, IBinder binder, boolean flag, boolean secondFlag) {
        this.text = text;
        this.binder = binder;
        this.flag = flag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns the position whose size finishObjectHeader fills in, so the
        // two calls must bracket every field write.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null text or binder is left out of the parcel instead of being
        // written as a null field.
        SafeParcelWriter.writeString(parcel, 1, this.text, false);
        SafeParcelWriter.writeIBinder(parcel, 2, this.binder, false);
        SafeParcelWriter.writeBoolean(parcel, 3, this.flag);
        SafeParcelWriter.writeBoolean(parcel, 4, this.secondFlag);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
