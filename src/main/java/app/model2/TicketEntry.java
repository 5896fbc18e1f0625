/*
 * Entity for one ticket entry: an id, a flag that starts true and a name.
 */
package app.model2;

import app.model.BaseEntity;

public final class TicketEntry extends BaseEntity {
	public long entryId;
	public boolean entryFlag = true;
	public String entryName = "";

	public TicketEntry() {
		super(0L, 1);
	}
}
