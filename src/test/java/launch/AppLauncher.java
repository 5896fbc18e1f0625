package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.keystore.AndroidKeyStoreStandIn;
import stub.server.StubServer;
import testing.Host;

/**
 * Starts the app the way Android does, under Robolectric (its host here): the stand-in server,
 * the application class and the launcher activity that the manifest names (MAIN/LAUNCHER),
 * resumed and drawn. Prints the texts the screen shows and writes a PNG of it. Each
 * "--click ID" argument then clicks the view with that id name on the screen shown, as a user
 * would, and shows the screen that follows. Not a test: run it with main (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
  public static void main(String[] args) {
    // The test below runs in Robolectric's own class loader: the arguments reach it as a property.
    System.setProperty("launch.args", String.join("\n", args));
    AndroidKeyStoreStandIn.install();
    Result result = JUnitCore.runClasses(AppLauncher.class);
    result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    StubServer.start(8443, Paths.get("stubs/server/seed.json"));
    Application app = RuntimeEnvironment.getApplication();
    Host.bindServices(app);
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
    main.setClassName(app, launcher.activityInfo.name);
    Activity activity = Robolectric.buildActivity(
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    String[] arguments = System.getProperty("launch.args", "").split("\n");
    int screen = 1;
    View shown = show(activity, screen);
    for (int i = 0; i + 1 < arguments.length; i += 2) {
      if (!arguments[i].equals("--click") || arguments[i + 1].isEmpty()) {
        continue;
      }
      View target = shown.findViewById(app.getResources().getIdentifier(arguments[i + 1], "id",
          app.getPackageName()));
      System.out.println("== click " + arguments[i + 1]);
      target.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null) {
        activity = Robolectric.buildActivity(
            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
            .setup().get();
      }
      shown = show(activity, ++screen);
    }
  }

  /** Prints the texts of the window in front (a showing dialog, else the activity) and draws it. */
  static View show(Activity activity, int screen) throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    View root = dialog != null && dialog.isShowing()
        ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    System.out.println("== screen " + screen + ": " + activity.getClass().getName()
        + (root == activity.getWindow().getDecorView() ? "" : " (dialog)"));
    printTexts(root);
    if (root != activity.getWindow().getDecorView()) {
      System.out.println("  (behind the dialog:)");
      printTexts(activity.getWindow().getDecorView());
    }
    if (root.getWidth() == 0) {
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screen-" + screen + ".png").getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== picture: " + png);
    return root;
  }

  static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
