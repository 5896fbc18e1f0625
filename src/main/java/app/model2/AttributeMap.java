/*
 * Entity carrying a string-to-string attribute map that keeps insertion order.
 */
package app.model2;

import app.model.BaseEntity;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap extends BaseEntity {

    public Map<String, String> attributes = new LinkedHashMap();

}
