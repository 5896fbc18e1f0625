/*
 * Root of the model hierarchy. It holds a numeric id that drives equality and hashing, and it
 * supplies clone plus null-tolerant copy and hash helpers that subclasses call for their own
 * fields. Subclasses chain clone, equals and hashCode through super, so each level adds its fields
 * on top of the id.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public class BaseEntity implements Serializable, Cloneable {

  public long id;

  // Bit 1 of mask selects the default id
  public BaseEntity(long id, int mask) {
    // Example: new BaseEntity(9, 1) yields id 0, while new BaseEntity(9, 0) keeps 9; the
    // no-argument constructor passes mask 1.
    this.id = (mask & 1) != 0 ? 0L : id;
  }

  public BaseEntity() {
    this(0, 1);
  }

  public BaseEntity(long id) {
    this.id = id;
  }

  public Object clone() {
    try {
      BaseEntity entity = (BaseEntity) super.clone();
      entity.id = this.id;
      return entity;
    } catch (CloneNotSupportedException ex) {
      // Cloneable is implemented, so Object.clone is not expected to throw here; if it does, the
      // exception is rethrown as an Error carrying its message.
      throw new Error(ex.getMessage() != null ? ex.getMessage() : "CloneNotSupportedException");
    }
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !Intrinsics.areEqual(obj.getClass(), getClass()))
      return false;
    BaseEntity other = (BaseEntity) obj;
    // Both ids are boxed and compared by value, so two entities of the same class with equal ids
    // are equal.
    return Intrinsics.areEqual(this.id, other.id);
  }

  public int hashCode() {
    int result = 7;
    // Example: id 5 gives 31 * 7 + 5 = 222; subclasses multiply this by 31 and add their own field
    // hash.
    result = 31 * result + hashLong(this.id);
    return result;
  }

  public final String copyString(String value) {
    return value == null ? null : value;
  }

  public final Boolean copyBoolean(Boolean value) {
    return value == null ? null : Boolean.valueOf(value.booleanValue());
  }

  public final Long copyLong(Long value) {
    return value == null ? null : Long.valueOf(value.longValue());
  }

  public final int hashLong(Long value) {
    return value != null ? value.hashCode() : 0;
  }

  public final int hashString(String value) {
    return value != null ? value.hashCode() : 0;
  }

  public final int hashBoolean(Boolean value) {
    return value != null ? value.hashCode() : 0;
  }
}
