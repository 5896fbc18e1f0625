/*
 * Serializable page of LabelledId items; all paging behaviour comes from Page.
 */
package app.model2;

import java.io.Serializable;

import app.paging.Page;

public class LabelledIdResponse extends Page<LabelledId> implements Serializable {
}
