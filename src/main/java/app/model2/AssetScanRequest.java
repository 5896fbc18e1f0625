package app.model2;

import java.io.Serializable;

/**
 * Parts of a request that asks for assets to be scanned.
 */
public final class AssetScanRequest {
    private AssetScanRequest() {
    }

    /**
     * One asset to scan: the name of its operation and the asset id.
     */
    public static final class Item implements Serializable {
        public final String name;
        public final long id;

        public Item(String name, long id) {
            this.name = name;
            this.id = id;
        }
    }
}
