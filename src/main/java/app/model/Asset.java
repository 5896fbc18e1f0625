/*
 * Extends Device with a label that joins equality, hashing and cloning, and it is equal only to
 * objects whose class is exactly Asset.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public class Asset extends Device {

  public String label;

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Device.equals checks class, id and displayName first; the labels are then compared, with two
    // nulls counting as equal.
    return (obj != null && obj.getClass() == Asset.class && super.equals(obj)) && Intrinsics.areEqual(this.label, ((Asset) obj).label);
  }

  public Object clone() {
    Asset clone = (Asset) super.clone();
    clone.label = copyString(this.label);
    return clone;
  }

  public int hashCode() {
    // Example: a null label adds 0, so the hash is the Device hash times 31.
    return (super.hashCode() * 31) + hashString(this.label);
  }
}
