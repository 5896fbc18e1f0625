/*
 * Reads a Feature back out of a safe parcel. createFromParcel walks the field headers up to the
 * object's end and builds the Feature from what it found, while newArray serves Parcelable arrays.
 */
package app.common;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Feature from the fields Feature.writeToParcel writes: 1 name, 2 legacyVersion and
 * 3 the version.
 */
public final class FeatureCreator implements Parcelable.Creator<Feature> {
    @Override
    public Feature createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int legacyVersion = 0;
        // Fields missing from the parcel keep these defaults: a null name, legacy version 0 and
        // version -1.
        long versionCode = -1L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    legacyVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    versionCode = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel carrying extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the end that validateObjectHeader found.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, legacyVersion, versionCode);
    }

    @Override
    public Feature[] newArray(int size) {
        return new Feature[size];
    }
}
