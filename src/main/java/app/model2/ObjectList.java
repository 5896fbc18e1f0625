package app.model2;

import app.paging.Page;

import java.io.Serializable;

/**
 * One page of InventoryBase results.
 */
public final class ObjectList extends Page<InventoryBase> implements Serializable {

}
