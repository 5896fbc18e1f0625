/*
 * Supplies the app's target SDK level as text to a Firebase library-version component, and holds
 * two small static helpers.
 */
package app.model2;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppTargetSdkProvider implements LibraryVersionComponent.VersionExtractor<Context> {

    public static final AppTargetSdkProvider INSTANCE = new AppTargetSdkProvider();

    @Override
    public String extract(Context it) {
        ApplicationInfo applicationInfo = it.getApplicationInfo();
        if (applicationInfo != null) {
            return String.valueOf(applicationInfo.targetSdkVersion);
        }
        return "";
    }

    /**
     * Multiplies before the truncating division, then adds: offset 3, pivot 10, extent 4 and scale
     * 5 give 30/4 = 7, plus 5 = 12. An extent of 0 throws.
     */
    public static final int scaleAndOffset(int offset, int pivot, int extent, int scale) {
        return ((offset * pivot) / extent) + scale;
    }

    /**
     * Unknown types give the literal text "null", not a null reference.
     */
    public static final String controlTypeName(int type) {
        if (type == 1) {
            return "SELECT";
        }
        if (type == 2) {
            return "CHECKBOX";
        }
        return "null";
    }
}
