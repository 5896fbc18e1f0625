package app.common;

import app.enums.EnumOrdinals;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Nullable;

/**
 * Field ids 1 to 3 written here must match those read by StatusResultCreator.
 */
public final class StatusResult
extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusResult> CREATOR = new StatusResultCreator();
    public final boolean granted;
    @Nullable
    public final String detail;
    public final int code;

    public StatusResult(boolean granted, String detail, int rawCode) {
        this.granted = granted;
        this.detail = detail;
        // The code is the ordinal of an enum whose codes are ordinal + 1 and whose values are
        // numbered like its ordinals, so the raw value is the ordinal.
        this.code = EnumOrdinals.ordinal(rawCode + 1);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // field header: 4-byte value, id 1
        parcel.writeInt(262145);
        // The boolean is written as an int: 1 for true, 0 for false.
        parcel.writeInt(this.granted ? 1 : 0);
        SafeParcelWriter.writeString(parcel, 2, this.detail, false);
        // field header: 4-byte value, id 3
        parcel.writeInt(262147);
        parcel.writeInt(this.code);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
