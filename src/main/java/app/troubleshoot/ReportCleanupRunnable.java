package app.troubleshoot;

import android.os.Build;

import com.selnenia.kace.k1mobile.activities.help.AboutActivity;

import java.io.File;

/**
 * Deletes the report file and, below API 30, revokes the read permission granted on its URI.
 */
public final class ReportCleanupRunnable implements Runnable {
   public final AboutActivity activity;

   @Override
   public void run() {
      AboutActivity activity = this.activity;

      File attachmentFile = activity.attachmentFile;
      if (attachmentFile != null) {
         // The delete result is ignored.
         attachmentFile.delete();
      }

      // Below API 30 the read grant on the report URI is also revoked; flag 1 is read access.
      if (Build.VERSION.SDK_INT < 30) {
         activity.revokeUriPermission(activity.attachmentUri, 1);
      }

   }

   public ReportCleanupRunnable(AboutActivity activity) {
      this.activity = activity;
   }
}
