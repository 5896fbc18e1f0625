/*
 * Serializable holder of a single long id, zero until set.
 */
package app.model2;

import java.io.Serializable;

public final class IdHolder implements Serializable {
	public long id;
}
