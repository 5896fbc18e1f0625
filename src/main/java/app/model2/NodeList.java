package app.model2;

import java.io.Serializable;

import app.paging.Page;

/**
 * Concrete page type for Node results; it adds nothing to Page.
 */
public class NodeList extends Page<Node> implements Serializable {
}
