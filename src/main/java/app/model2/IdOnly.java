/*
 * Device subtype that adds only a nullable Long idValue.
 */
package app.model2;

import app.model.Device;

public class IdOnly extends Device {
	public Long idValue;
}
