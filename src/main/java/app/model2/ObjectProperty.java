/*
 * Property whose value is a reference to another Device. It renders display text, reports whether
 * it is empty, and writes itself into JSON in a shape chosen by the type property's type string.
 */
package app.model2;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.model.Device;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectProperty extends Property {
	public Device objectValue;

	@Override
	public Object clone() {
		return new ObjectProperty(this.typeProperty, this.objectValue);
	}

	@Override
	public Property copy() {
		return new ObjectProperty(this.typeProperty, this.objectValue);
	}

	@Override
	public String getValueText() {
		Device obj = this.objectValue;
		// Returns null when unset. Any id below 1 shows the unassigned placeholder. A UserInfo shows
		// fullName, or "" if that is null. Anything else shows displayName.
		return obj == null ? null : (obj.id < 1 ? K1MobileApplication.appContext.getString(R.string.unassignedPlaceholder) : (obj instanceof UserInfo ? (((UserInfo) obj).fullName == null ? "" : ((UserInfo) obj).fullName) : obj.displayName));
	}

	@Override
	public boolean isEmpty() {
		// No value or an id of 0 counts as empty. A negative id is not empty, even though
		// getValueText shows the placeholder for it.
		return this.objectValue == null || this.objectValue.id == 0L;
	}

	@Override
	public void putInto(JSONObject json) throws JSONException {
		// Type user writes the bare id under the column name, and only when a value is set.
		// Machine and software always write mapped_id, using 0 when unset. Any other type,
		// including a null type, writes a nested object under the column name; for example, id 5
		// gives {"id": 5}.
		String string = this.typeProperty.type;
		if (string != null) {
			if (string.equals("user")) {
				if (this.objectValue != null) {
					json.put(getColumnName(), this.objectValue.id);
				}
				return;
			}
			if (string.equals("machine") || string.equals("software")) {
				json.put("mapped_id", this.objectValue == null ? 0L : this.objectValue.id);
				return;
			}
		}
		if (this.objectValue != null) {
			json.put(getColumnName(), (new JSONObject()).put("id", this.objectValue.id));
		}
	}

	public ObjectProperty(AssetProperty typeProperty, Device Device) {
		super(typeProperty, null);
		Intrinsics.checkNotNullParameter(typeProperty, "typeProperty");
		this.objectValue = Device;
	}
}
