package app.model2;

import java.io.Serializable;

import app.paging.Page;

/**
 * Concrete page type for RemoteNode results; it adds nothing to Page.
 */
public class NodeListRemote extends Page<RemoteNode> implements Serializable {
}
