/*
 * Serializable page of SoftwareInfo items; all paging behaviour comes from Page.
 */
package app.model2;

import java.io.Serializable;

import app.paging.Page;

public final class SoftwareResponse extends Page<SoftwareInfo> implements Serializable {
}
