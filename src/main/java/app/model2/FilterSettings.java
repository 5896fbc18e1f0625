/*
 * Serializable filter state made of attribute entries mapped to Asset and a list of tags. Both
 * start as empty Kotlin collections rather than null. A small immutable pair of format and value
 * rides along.
 */
package app.model2;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class FilterSettings implements Serializable {
    /**
     * Kotlin's emptyMap and emptyList are read-only, so filters must be changed by assigning new
     * collections, not by adding to these.
     */
    public Map<String, Asset> attributes = MapsKt.emptyMap();
    public List<String> tags = CollectionsKt.emptyList();

    public static final class FormatValuePair {
        public final String format;
        public final String value;

        public FormatValuePair(String format, String value) {
            this.format = format;
            this.value = value;
        }
    }
}
