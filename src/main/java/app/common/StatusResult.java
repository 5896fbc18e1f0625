package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Nullable;

/**
 * Field ids 1 to 3 written here must match those read by StatusResultCreator.
 */
public final class StatusResult
extends k4.a_2 {
    public static final Parcelable.Creator<StatusResult> CREATOR = new StatusResultCreator();
    public final boolean granted;
    @Nullable
    public final String detail;
    public final int code;

    public StatusResult(boolean granted, String detail, int rawCode) {
        this.granted = granted;
        this.detail = detail;
        this.code = androidx.lifecycle.d0_2.o(rawCode) - 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = androidx.lifecycle.d0_2.p(parcel, 20293);
        // field header: 4-byte value, id 1
        parcel.writeInt(262145);
        // The boolean is written as an int: 1 for true, 0 for false.
        parcel.writeInt(this.granted ? 1 : 0);
        androidx.lifecycle.d0_2.j(parcel, 2, this.detail, false);
        // field header: 4-byte value, id 3
        parcel.writeInt(262147);
        parcel.writeInt(this.code);
        androidx.lifecycle.d0_2.q(parcel, start);
    }
}
