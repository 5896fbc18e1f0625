package testing;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import stub.keystore.AndroidKeyStoreStandIn;

/** Robolectric with the device key store that the app's PIN store needs, before the app starts. */
public class AppTestRunner extends RobolectricTestRunner {
  static {
    AndroidKeyStoreStandIn.install();
  }

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }
}
