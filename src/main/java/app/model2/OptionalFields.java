/*
 * Entity that adds an optional Boolean flag and an optional label, with equality, hashing and
 * cloning all covering both.
 */
package app.model2;

import app.model.BaseEntity;

import kotlin.jvm.internal.Intrinsics;

public final class OptionalFields extends BaseEntity {
	public Boolean flagValue;
	public String labelValue;

	@Override
	public boolean equals(Object obj) {
		boolean z;
		if (this != obj) {
			// Requires the exact class and base equality, then null-safe matches on flagValue and
			// labelValue; any mismatch returns false.
			if (obj != null && Intrinsics.areEqual(obj.getClass(), OptionalFields.class)) {
				OptionalFields optionalFields = (OptionalFields) obj;
				if (super.equals(obj)) {
					if (Intrinsics.areEqual(this.flagValue, optionalFields.flagValue)) {
						if (Intrinsics.areEqual(this.labelValue, optionalFields.labelValue))
							z = true;
						else {
							z = false;
						}
					} else {
						z = false;
					}
					return z;
				}
				return false;
			}
			return false;
		}
		return true;
	}

	public OptionalFields() {
		super(0L, 1);
	}

	@Override
    public Object clone() {
		// The base clone is taken first so inherited fields carry over, and then the two fields
		// are copied through helpers.
		OptionalFields obj = (OptionalFields)super.clone();
		obj.flagValue = this.copyBoolean(this.flagValue);
		obj.labelValue = this.copyString(this.labelValue);
		return obj;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike.
		int i = ((((super.hashCode() * 31) + this.hashBoolean(this.flagValue)) * 31) + this.hashString(this.labelValue));
		return i;
	}
}
