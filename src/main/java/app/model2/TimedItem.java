package app.model2;

import app.model.Device;

/**
 * Device with a size in bytes and a modification time, using equality by name, time and size and a
 * copy that builds a new instance.
 */
public class TimedItem extends Device {

    public long sizeBytes;

    public long modifiedTime;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact class, so subclasses never compare equal.
        if (other == null || other.getClass() != TimedItem.class) {
            return false;
        }
        TimedItem timedItem = (TimedItem) other;
        String str = this.displayName;
        String str2 = timedItem.displayName;
        // The id is not compared, so two items with equal names, times and sizes but different ids
        // are equal; null names match only each other.
        if (str != null ? !str.equals(str2) : str2 != null) {
            return false;
        }
        if (this.modifiedTime != timedItem.modifiedTime) {
            return false;
        }
        return this.sizeBytes == timedItem.sizeBytes;
    }

    /**
     * Builds a new TimedItem rather than calling super.clone. Only id, displayName, modifiedTime
     * and sizeBytes are copied, and every other inherited field keeps its constructor default.
     */
    public Object clone() {
        TimedItem timedItem = new TimedItem();
        timedItem.id = this.id;
        timedItem.displayName = this.displayName;
        timedItem.modifiedTime = this.modifiedTime;
        timedItem.sizeBytes = this.sizeBytes;
        return timedItem;
    }
}
