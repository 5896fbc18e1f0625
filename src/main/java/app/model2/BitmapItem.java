/*
 * Pairs a bitmap with a nullable numeric id. Clone, equality and hashing cover both fields on top
 * of the Device base.
 */
package app.model2;

import android.graphics.Bitmap;

import app.model.Device;

import kotlin.jvm.internal.Intrinsics;

public class BitmapItem extends Device {
    public Bitmap bitmap;
    public Long idValue;

    @Override
	public Object clone() {
        // Starts from the base clone, then copies idValue through copyLong and passes a non-null
        // bitmap through Bitmap.createBitmap.
        BitmapItem bitmapItem = (BitmapItem) super.clone();
        bitmapItem.idValue = this.copyLong(this.idValue);
        Bitmap bitmap = this.bitmap;
        bitmapItem.bitmap = bitmap == null ? null : Bitmap.createBitmap(bitmap);
        return bitmapItem;
    }

    @Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so subclasses never compare equal.
        if (obj == null || obj.getClass() != BitmapItem.class) {
            return false;
        }
        BitmapItem bitmapItem = (BitmapItem) obj;
        return super.equals(obj) && Intrinsics.areEqual(this.idValue, bitmapItem.idValue) && Intrinsics.areEqual(this.bitmap, bitmapItem.bitmap);
    }

    @Override
	public int hashCode() {
        // Folds the same fields as equals with a factor of 31, and a null bitmap adds 0.
        int hashLong = ((super.hashCode() * 31) + hashLong(this.idValue)) * 31;
        Bitmap bitmap = this.bitmap;
        return hashLong + (bitmap != null ? bitmap.hashCode() : 0);
    }
}
