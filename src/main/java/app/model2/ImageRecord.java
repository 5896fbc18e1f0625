/*
 * An image entry whose identity, for both equals and hashCode, is the Device state plus name,
 * owner id and path. The bitmap, size and timestamp are carried along but ignored when comparing.
 * clone copies every one of these fields, and a null image stays null.
 */
package app.model2;

import android.graphics.Bitmap;

import app.model.Device;
import kotlin.jvm.internal.Intrinsics;

public final class ImageRecord extends Device {
    public Bitmap image;
    public String name;
    public Long ownerId;
    public String path;
    public long sizeBytes;
    public long timestamp;

    @Override
    public Object clone() {
        ImageRecord clone = (ImageRecord) super.clone();
        clone.name = copyString(name);
        clone.ownerId = copyLong(ownerId);
        clone.path = copyString(path);
        Bitmap bitmap = image;
        // A null image stays null; otherwise the clone holds the result of Bitmap.createBitmap on
        // the source bitmap.
        clone.image = bitmap == null ? null : Bitmap.createBitmap(bitmap);
        clone.sizeBytes = sizeBytes;
        clone.timestamp = timestamp;
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // equal starts true and is cleared only when the other object is null, of another class,
        // or differs in a compared field.
        boolean equal = true;
        if (this != obj) {
            // Needs an exact class match, and super.equals must also hold, so the Device fields
            // have to match as well.
            if (obj != null && Intrinsics.areEqual(obj.getClass(), ImageRecord.class)) {
                ImageRecord imageRecord = (ImageRecord) obj;
                if (super.equals(obj) && Intrinsics.areEqual(name, imageRecord.name) && Intrinsics.areEqual(ownerId, imageRecord.ownerId) && Intrinsics.areEqual(path, imageRecord.path)) {
                    return equal;
                }
            }
            equal = false;
        }
        return equal;
    }

    /**
     * Combines the fields that equals compares with the usual 31 multiplier; image, sizeBytes
     * and timestamp take no part.
     */
    @Override
    public int hashCode() {
        return ((((((super.hashCode() * 31) + hashString(name)) * 31) + hashLong(ownerId)) * 31) + hashString(path));
    }
}
