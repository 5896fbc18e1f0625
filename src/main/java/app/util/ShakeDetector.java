package app.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selnenia.kace.k1mobile.activities.InitialActivity;

import app.ui.handlers.EulaCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Counts shakes above 2.7 G that are at least 500 ms apart; a gap over 3000 ms restarts the count.
 * A device at rest reads about 1 G.
 */
public class ShakeDetector implements SensorEventListener {

	/**
	 * Interface for shake listeners.
	 */
	public interface ShakeListener {
	}

	public ShakeListener listener; // The listener that responds to shake events
	public int shakeCount; // Keeps track of the number of shakes detected
	public long lastShakeTime; // Time of last shake

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// ignored
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// ignore if no listener attached
		if (listener == null) {
			return;
		}

		// Get sensor values
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Converts shake force to G's
		x = x / SensorManager.GRAVITY_EARTH;
		y = y / SensorManager.GRAVITY_EARTH;
		z = z / SensorManager.GRAVITY_EARTH;

		// Force of gravity along each axis
		final double VECTOR_SUM = (z * z) + ((y * y) + (x * x));

		// Force of gravity along all axes
		float gForce = (float) Math.sqrt(VECTOR_SUM);

		// Number of G's for shake (used to calculate shakes)
		final float THRESHOLD = 2.7f;

		// listener is cast to EulaCallback when a shake triggers, so any other listener type
		// throws ClassCastException there.
		if (gForce > THRESHOLD) {
			// Get times for double shake checking
			long timeNow = System.currentTimeMillis();
			final long ALLOWANCE = 500;
			// lastShakeTime starts at 0, so the first shake is never skipped. Skipped readings do
			// not move lastShakeTime.
			if (lastShakeTime + ALLOWANCE > timeNow) {
				// less than half a second since last shake, ignore
				return;
			}

			// Reset shake count if too long since last shake
			final long TIMEOUT = 3000;
			if (lastShakeTime + TIMEOUT < timeNow) {
				shakeCount = 0;
			}

			// Record time of shake
			lastShakeTime = timeNow;

			// Record shake count
			shakeCount++;

			// Trigger the shake event
			InitialActivity acti = ((EulaCallback) listener).activity;
			Intrinsics.checkNotNullParameter(acti, "this$0");
			acti._shake = true;
        }
    }

}
