/*
 * Loads TrueType fonts from the app's assets, caches them by asset path, and installs one by
 * writing it over a static Typeface field chosen by name through reflection. The cache is a shared
 * static map guarded by synchronizing on it. Concurrent calls therefore load each path once after
 * it first succeeds.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;


public final class FontLoader {

    public static final Map<String, Typeface> typefaceCache;
    public static String currentFontName;

    static {
        typefaceCache = new Hashtable();
    }

    // Replaces the static Typeface field named fieldName with the font loaded from the assets.
    public static void applyFont(Context context, String fieldName, String fontPath) {
        Typeface typeface;
        // Paths are normalized: "Sans" becomes "fonts/Sans.ttf", while "fonts/Sans.ttf" is used as
        // given.
        if (!fontPath.startsWith("fonts/")) {
            fontPath = "fonts/" + fontPath;
        }
        String assetPath = fontPath;
        if (!assetPath.endsWith(".ttf")) {
            assetPath = assetPath + ".ttf";
        }
        Map<String, Typeface> map = typefaceCache;
        synchronized (map) {
            if (!map.containsKey(assetPath)) {
                try {
                    // A failed load stores nothing, so the next call with the same path tries
                    // again; typeface stays null here, and no field is changed.
                    map.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception ignored) {
                }
            }
            typeface = map.get(assetPath);
        }
        if (typeface != null) {
            try {
                // A missing field name or a failed write is ignored silently, leaving the field as
                // it was.
                Field declaredField = Typeface.class.getDeclaredField(fieldName);
                declaredField.setAccessible(true);
                declaredField.set(null, typeface);
            } catch (Exception ignored) {
            }
        }
    }
}
