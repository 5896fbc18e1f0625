package app.model2;

import app.paging.Page;
import java.io.Serializable;

/**
 * Serializable page of ItemSummary entries, with no members of its own.
 */
public class RecordCache extends Page<ItemSummary> implements Serializable {

}
