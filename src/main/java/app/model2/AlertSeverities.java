/*
 * Maps alert severity levels to their wire names, label strings and status icons, and adds two
 * small helpers for building URIs and formatted text. severityName and severityLevelFromName
 * convert between a level and its name. The label and icon lookups pass a level through both
 * before taking its ordinal, so all three depend on the same name table.
 */
package app.model2;

import android.net.Uri;

import app.api.ApiClient;
import app.enums.EnumOrdinals;
import com.kace.k1mobile.R;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class AlertSeverities {

    public static final int[] severityLevels() {
        return EnumOrdinals.values(5);
    }

    /**
     * Levels 1 to 5 map to the five prefixed names. Any other level reaches throw null and fails
     * with a NullPointerException.
     */
    public static final String severityName(int level) {
        if (level == 1) {
            return "01_critical";
        }
        if (level == 2) {
            return "02_error";
        }
        if (level == 3) {
            return "03_warn";
        }
        if (level == 4) {
            return "04_info";
        }
        if (level != 5) {
            throw null;
        }
        return "05_recovered";
    }

    /**
     * Returns the first level from severityLevels whose name matches exactly. A null or unmatched
     * name, such as "warn", falls back to 3.
     */
    public static final int severityLevelFromName(String name) {
        if (name != null) {
            for (int candidate : severityLevels()) {
                if (name.equals(severityName(candidate))) {
                    return candidate;
                }
            }
        }
        return 3;
    }

    /**
     * Ordinals 0 to 4 select critical, error, warning, information and recovered; any other
     * ordinal gives the unknown label.
     */
    public static final int severityLabelRes(int level) {
        int ordinal = EnumOrdinals.ordinal(severityLevelFromName(severityName(level)));
        if (ordinal == 0) {
            return R.string.alert_severity_critical;
        }
        if (ordinal == 1) {
            return R.string.alert_severity_error;
        }
        if (ordinal == 2) {
            return R.string.alert_severity_warning;
        }
        if (ordinal == 3) {
            return R.string.alert_severity_information;
        }
        if (ordinal == 4) {
            return R.string.alert_severity_recovered;
        }
        return R.string.alert_severity_unknown;
    }

    /**
     * Appends to the caller's builder, so the builder keeps the change. With builder "alerts/", id
     * 42 and suffix "/ack", the text passed on is "alerts/42/ack".
     */
    public static final Uri buildUri(StringBuilder builder, long id, String suffix, ApiClient api) {
        builder.append(id).append(suffix);
        return api.buildUri2(builder.toString());
    }

    public static final int severityIconRes(int level) {
        int ordinal = EnumOrdinals.ordinal(severityLevelFromName(severityName(level)));
        if (ordinal == 0) {
            return R.drawable.ic_status_critical;
        }
        if (ordinal == 1) {
            return R.drawable.ic_status_error;
        }
        if (ordinal == 2) {
            return R.drawable.ic_status_warning;
        }
        if (ordinal == 3) {
            return R.drawable.ic_status_information;
        }
        if (ordinal == 4) {
            return R.drawable.ic_status_recovered;
        }
        return R.drawable.ic_status_unknown;
    }

    /**
     * Only the first argCount arguments reach the template; a count above the array length pads
     * with nulls, and a negative count throws.
     */
    public static final String formatString(Object[] args, int argCount, String template, String resourceName) {
        String format = String.format(template, Arrays.copyOf(args, argCount));
        Intrinsics.checkNotNullExpressionValue(format, resourceName);
        return format;
    }
}
