package app.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Tells whether Google Play services, which push notifications need, are missing or unusable on
 * this device.
 */
public final class PlayServicesChecker {
    public final Context context;

    public PlayServicesChecker(Context context) {
        this.context = context;
    }

    /** True when Play services are not available (missing, disabled or out of date). */
    public boolean check() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS;
    }
}
