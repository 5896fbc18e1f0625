/*
 * Keeps the loaded asset types with an id index and the shared status list. It offers lookups by
 * id and two derived views: a single page holding all types, and a new catalog limited to types
 * with barcode tags. assetTypes and assetTypesById are separate fields, so code that replaces one
 * must rebuild the other.
 */
package app.model2;

import app.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AssetTypeCatalog extends Device {
    public List<? extends AssetType> assetTypes = new ArrayList<>();
    public HashMap<Long, AssetType> assetTypesById = new HashMap<>();
    public List<AssetStatus> statuses = new ArrayList<>();

    public AssetTypeCatalog() {
    }

    public final AssetType getAssetType(long id) {
        return assetTypesById.get(id);
    }

    /**
     * A missing id gives a placeholder such as "{unknown asset type: 7}" instead of null.
     */
    public final String getAssetTypeName(long id) {
        AssetType result = assetTypesById.get(id);
        String str = result != null ? result.displayName : null;
        if (str == null) {
            str = "{unknown asset type: " + id + "}";
        }

        return str;
    }

    /**
     * The page holds every type at offset 0 and shares this catalog's list object rather than a
     * copy.
     */
    public final AssetTypeList toListResult() {
        AssetTypeList result = new AssetTypeList();
        result.offset = 0;
        result.total = assetTypes.size();
        result.items = (List<AssetType>) (List<?>) assetTypes;
        return result;
    }

    /**
     * The result rebuilds its id index from the filtered types only and shares the same statuses
     * list object with this catalog.
     */
    public final AssetTypeCatalog filterWithBarcodeTags() {
        AssetTypeCatalog result = new AssetTypeCatalog();

        ArrayList<AssetType> filtered = new ArrayList<>();

        for (AssetType assetType : assetTypes) {
            if (assetType.hasBarcodeTags()) {
                filtered.add(assetType);
            }
        }

        result.assetTypes = filtered;
        filtered.size();
        for (AssetType assetType : result.assetTypes) {
            result.assetTypesById.put(assetType.id, assetType);
        }
        result.statuses = this.statuses;
        return result;
    }
}
