/*
 * Serializable page of NamedRecord results; it adds nothing to Page.
 */
package app.model2;

import app.paging.Page;

import java.io.Serializable;

public final class NamedRecordList extends Page<NamedRecord> implements Serializable {
}
