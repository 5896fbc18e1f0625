package app.model2;

import android.net.Uri;

import app.enums.EnumOrdinals;
import app.ticket.support.RequestLog;

/**
 * Lists the four filter types, names each one, and logs a built request URI.
 */
public final class FilterConstants {

    public static final int[] filterTypes() {
        return EnumOrdinals.values(4);
    }

    /**
     * Values 1 to 4 map to none, all, closed and unknown; any other value fails with a
     * NullPointerException from throw null.
     */
    public static final String filterTypeName(int i) {
        if (i == 1) {
            return "none";
        }
        if (i == 2) {
            return "all";
        }
        if (i == 3) {
            return "closed";
        }
        if (i == 4) {
            return "unknown";
        }
        throw null;
    }

    /**
     * Builds the URI once and passes its text to requestLog.logRequest with the given tag and
     * message.
     */
    public static final void appendParam(Uri.Builder builder, RequestLog requestLog, String tag, String message) {
        requestLog.logRequest(tag, message, builder.build().toString());
    }
}
