/*
 * Describes a named feature with a version. The version is versionCode unless that is -1, in which
 * case the deprecated legacy int is used. Equality, hashing and toString all use getVersion. So a
 * Feature with legacy 5 and code -1 equals one built with code 5. writeToParcel writes the name,
 * the legacy int and the resolved version as fields 1 to 3 of one safe-parcel object.
 */
package app.common;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Feature
extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();
    public final String name;
    @Deprecated
    public final int legacyVersion;
    public final long versionCode;

    public Feature(String name, int legacyVersion, long versionCode) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.versionCode = versionCode;
    }

    /**
     * Sets legacyVersion to -1 because getVersion ignores it whenever versionCode is not -1.
     */
    public Feature(String name, long versionCode) {
        this.name = name;
        this.versionCode = versionCode;
        this.legacyVersion = -1;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Feature) {
            Feature other = (Feature) object;
            String name = this.name;
            // Two null names count as equal, but a null name on one side only does not.
            if ((name != null && name.equals(other.name) || this.name == null && other.name == null) && this.getVersion() == other.getVersion()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same name and resolved version that equals compares, so equal features hash
        // alike.
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(this.getVersion())});
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("name", this.name);
        helper.add("version", this.getVersion());
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.name, false);
        // field header: 4-byte value, id 2
        parcel.writeInt(262146);
        parcel.writeInt(this.legacyVersion);
        // field header: 8-byte value, id 3
        parcel.writeInt(524291);
        // Writes the resolved version, so a code of -1 goes out as the legacy value; if both are
        // -1, -1 is written.
        parcel.writeLong(this.getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    // Falls back to the legacy version when no version code was set.
    public long getVersion() {
        long versionCode = this.versionCode;
        return versionCode == -1L ? this.legacyVersion : versionCode;
    }
}
