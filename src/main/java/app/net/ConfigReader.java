package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Reads configured values: debug defaults from resources, and the test server setting that
 * points the fixed push / do-not-disturb / release-info host names at another server.
 */
public final class ConfigReader {
    /** Preference key of the test notification server ("host" or "host:port"). */
    public static final String TEST_SERVER_KEY = "debug_notification_server";

    private ConfigReader() {
    }

    /**
     * The string resource when the bool resource is true, else "".
     */
    public static String getConfigString(Context context, int enabledBoolRes, int valueStringRes) {
        if (context.getResources().getBoolean(enabledBoolRes)) {
            return context.getString(valueStringRes);
        }
        return "";
    }

    /**
     * The test server the user set, or null when none is set.
     */
    public static String getTestServer(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Object value = prefs.getAll().get(TEST_SERVER_KEY);
        if (value instanceof String) {
            String server = ((String) value).trim();
            if (!server.isEmpty()) {
                return server;
            }
        }
        return null;
    }

    /**
     * The test server when one is set, else the given fixed host name.
     */
    public static String hostOr(Context context, String fixedHost) {
        String server = getTestServer(context);
        return server != null ? server : fixedHost;
    }
}
