package testing.sd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Like Host.idleUntil, but the main looper's clock moves on with the wait, so the screens'
 * delayed steps (the ticket screen loads 250 ms after it starts, a typed comment is taken after
 * a second's pause) run as they would on a device.
 */
public final class Wait {
  private Wait() {}

  public static void until(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
  }
}
