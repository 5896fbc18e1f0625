package app.model2;

import app.paging.Page;

import java.io.Serializable;

/**
 * One page of MachineSummary results.
 */
public final class ObjectList extends Page<MachineSummary> implements Serializable {

}
