/*
 * Serializable page type whose items are NamedPatternSet entries, with no members beyond those of
 * Page.
 */
package app.model2;

import app.paging.Page;

import java.io.Serializable;

public class EntityList extends Page<NamedPatternSet> implements Serializable {
}
