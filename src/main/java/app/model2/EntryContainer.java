/*
 * Device holding ticket entries. The entries field starts as Kotlin's read-only empty list, so
 * callers assign a new list instead of adding to it.
 */
package app.model2;

import kotlin.collections.CollectionsKt;

import app.model.Device;

import java.util.List;

public final class EntryContainer extends Device {
	public List<TicketEntry> entries = CollectionsKt.emptyList();

	public EntryContainer() {
		super(0L, null, 3);
	}
}
