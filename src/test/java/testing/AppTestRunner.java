package testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import stub.keystore.AndroidKeyStoreStandIn;

/** Robolectric with the device key store that the app's PIN store needs, before the app starts. */
public class AppTestRunner extends RobolectricTestRunner {
  static {
    AndroidKeyStoreStandIn.install();
  }

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected Class<? extends TestLifecycle> getTestLifecycleClass() {
    return Lifecycle.class;
  }

  /**
   * Each test's app has its own data folder, but FileProvider keeps the folders of the first app
   * that used an authority in a static cache; a device process starts with it empty.
   */
  public static class Lifecycle extends DefaultTestLifecycle {
    @Override
    public void beforeTest(Method method) {
      try {
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      super.beforeTest(method);
    }
  }
}
