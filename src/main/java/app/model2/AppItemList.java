/*
 * Serializable page of AppItem results; it adds nothing to Page.
 */
package app.model2;

import app.paging.Page;

import java.io.Serializable;

public class AppItemList extends Page<AppItem> implements Serializable {

}
