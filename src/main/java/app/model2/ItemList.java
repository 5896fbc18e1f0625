/*
 * Serializable page type whose items are ConfigEntry records.
 */
package app.model2;

import app.paging.Page;

import java.io.Serializable;

public class ItemList extends Page<ConfigEntry> implements Serializable {
}
