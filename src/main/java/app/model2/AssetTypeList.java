/*
 * Serializable page of AssetType results, as AssetTypeCatalog.toListResult produces.
 */
package app.model2;

import app.paging.Page;

import java.io.Serializable;

public class AssetTypeList extends Page<AssetType> implements Serializable {
}
