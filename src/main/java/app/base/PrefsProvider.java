package app.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Gives access to the app's shared preferences, and knows the licence (EULA) version the app
 * ships with.
 */
public abstract class PrefsProvider {
    public final Context context;
    /** Licence version the user has to accept. */
    public final int licenseVersion;

    public PrefsProvider(Context context, int licenseVersion) {
        this.context = context;
        this.licenseVersion = licenseVersion;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
