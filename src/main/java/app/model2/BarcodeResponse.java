/*
 * Serializable page whose items are Barcode objects; all paging comes from Page.
 */
package app.model2;

import java.io.Serializable;

import app.paging.Page;

public class BarcodeResponse extends Page<Barcode>implements Serializable {

}
