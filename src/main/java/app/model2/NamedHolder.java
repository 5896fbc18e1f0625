/*
 * Device subtype carrying one name string that starts empty.
 */
package app.model2;

import app.model.Device;

public final class NamedHolder extends Device {
	public String nameValue = "";

	public NamedHolder() {
		super(0L, null, 3);
	}
}
