package app.model2;

import java.io.Serializable;

import app.paging.Page;

/**
 * Concrete page type for Asset2 results; it adds nothing to Page.
 */
public class NodeList extends Page<Asset2> implements Serializable {
}
