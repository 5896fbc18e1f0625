/*
 * Carries a claimed flag and two long values across a Parcel in the SafeParcel layout, which
 * writes each value under a field number inside an object header. CREATOR reads the values back by
 * those numbers.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** The parcel form read by ParcelCreator: field 1 claimed, 2 queue, 3 network. */
public final class ParcelData implements Parcelable {
    public static final Parcelable.Creator<ParcelData> CREATOR = new ParcelCreator();

    public final boolean claimed;
    public final long network;
    public final long queue;

    public ParcelData(boolean claimed, long network, long queue) {
        this.claimed = claimed;
        this.network = network;
        this.queue = queue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, this.claimed);
        // Field numbers, not constructor order, pair the values with the reader: queue goes out as
        // field 2 and network as field 3, though the constructor takes network before queue.
        SafeParcelWriter.writeLong(parcel, 2, this.queue);
        SafeParcelWriter.writeLong(parcel, 3, this.network);
        // Writes the object's length into the header begun at start, so every beginObjectHeader
        // needs this matching call.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
