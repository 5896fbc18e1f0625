/*
 * Serializable page type whose items are IdOnly records.
 */
package app.model2;

import app.paging.Page;

import java.io.Serializable;

public class IdOnlyList extends Page<IdOnly> implements Serializable {
}
