package app.model2;

import app.locale.compat.JsonMapUtils;
import app.model.Device;
import app.model.TextHelper;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import kotlin.text.StringsKt;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Device holding a list of PatternFilter entries. fromJson only fills the id and display name from
 * a JSON object, so patterns keeps its empty starting list until assigned.
 */
public final class NamedPatternSet extends Device {

    public List<PatternFilter> patterns = CollectionsKt.emptyList();

    /**
     * Returns null for null input and a new set otherwise; missing or unusable fields leave id 0
     * and an empty display name, never an exception.
     */
    public static final NamedPatternSet fromJson(JSONObject json) {
        String name = null;
        if (json == null) {
            return null;
        }
        NamedPatternSet ret = new NamedPatternSet();
        LinkedHashMap map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "item.keys()");
        // Each JSON entry is copied into map through JsonMapUtils.putJsonValue, keyed by the form
        // of the key that TextHelper.toLowerCaseChecked gives under Locale.US. The fixed locale
        // keeps that key independent of the device language, and the reads of "id" and "name"
        // below depend on it.
        while (keys.hasNext()) {
            String key = keys.next();
            Intrinsics.checkNotNullExpressionValue(key, "it");
            Locale locale = Locale.US;
            JsonMapUtils.putJsonValue(json, key, "item[it]", map,
                    TextHelper.toLowerCaseChecked(locale, "US", key, locale, "this as java.lang.String).toLowerCase(locale)"));
        }
        // The id may arrive as a Long, an Integer or numeric text. For example "42" gives 42, "4x"
        // gives 0, and a Double such as 42.0 matches no branch and also gives 0.
        Object idValue = map.get("id");
        Long idL = idValue instanceof Long ? (Long) idValue : null;
        long id = 0L;
        if (idL != null) {
            id = idL;
        } else if (idValue instanceof Integer) {
            id = ((Integer) idValue).intValue();
        } else if (idValue instanceof String) {
            Long parsed = StringsKt.toLongOrNull((String) idValue);
            if (parsed != null) {
                id = parsed;
            }
        }
        ret.id = id;
        Object nameValue = map.get("name");
        if (nameValue instanceof String) {
            name = (String) nameValue;
        }
        // A missing name or a non-string value, such as a number, becomes an empty display name,
        // so displayName is never null here.
        ret.displayName = name == null ? "" : name;
        return ret;
    }

    public NamedPatternSet() {
        super(0L, null, 3);
    }
}
