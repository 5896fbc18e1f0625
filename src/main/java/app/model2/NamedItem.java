/*
 * Minimal id-and-name item with a shared EMPTY instance, a JSON factory, and overrides for clone
 * and equality.
 */
package app.model2;

import app.model.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedItem extends Device {
	public static NamedItem EMPTY;
	static {
		NamedItem javaClass = new NamedItem();
		EMPTY = javaClass;
		javaClass.id = 0L;
		javaClass.displayName = "";
	}

	@Override
	public Object clone() {
		// Builds a fresh item instead of calling the base clone, so only id and displayName carry
		// over.
		NamedItem cls = new NamedItem();
		cls.id = this.id;
		cls.displayName = this.displayName;
		return cls;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && obj.getClass() == app.model2.NamedItem.class) {
			NamedItem cls = (NamedItem)obj;
			// Only displayName decides equality, compared null-safely; two items with ids 1 and 2
			// that are both named Printer are equal.
			if (this.displayName != null) {
				if (!this.displayName.equals(cls.displayName)) {
					return false;
				}
			} else if (cls.displayName != null) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Requires the id and name keys; if either is missing, JSONObject throws JSONException.
	 */
	public static NamedItem fromJson3(JSONObject json) throws JSONException {
		NamedItem namedItem = new NamedItem();
		namedItem.id = json.getLong("id");
		namedItem.displayName = json.getString("name");
		return namedItem;
	}
}
