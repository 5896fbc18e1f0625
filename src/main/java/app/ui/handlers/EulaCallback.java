/*
 * Holds the InitialActivity for use as a ShakeDetector.ShakeListener; the class declares no
 * methods of its own.
 */
package app.ui.handlers;

import com.selnenia.kace.k1mobile.activities.InitialActivity;

import app.util.ShakeDetector;

public final class EulaCallback implements ShakeDetector.ShakeListener {
    public final InitialActivity activity;

    public EulaCallback(InitialActivity activity) {
        this.activity = activity;
    }
}
