package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stub.server.StubServer;

/** What the Android host and the network give the app in the launcher and the tests. */
public final class Host {
  private Host() {}

  /**
   * Does for the app's own services what Android does on bindService: creates each service the
   * manifest declares and hands its binder to whoever binds it (Robolectric leaves that to us).
   */
  public static void bindServices(Application app) throws Exception {
    PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
        PackageManager.GET_SERVICES);
    for (ServiceInfo service : info.services) {
      ComponentName name = new ComponentName(app, service.name);
      try {
        Service created = Robolectric.buildService(
            Class.forName(service.name).asSubclass(Service.class)).create().get();
        IBinder binder = created.onBind(new Intent().setComponent(name));
        if (binder != null) {
          shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        }
      } catch (RuntimeException | LinkageError e) {
        System.out.println("  (service " + service.name + " not bindable here: " + e + ")");
      }
    }
  }

  /** Starts the stand-in server on free ports; returns its HTTPS "host:port". */
  public static String startServer() throws Exception {
    HttpServer[] servers = StubServer.start(0, Paths.get("stubs/server/seed.json"));
    return "127.0.0.1:" + servers[0].getAddress().getPort();
  }

  /** Runs the main looper (and lets background requests finish) until done holds, or fails. */
  public static void idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }
}
