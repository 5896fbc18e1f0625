/*
 * Helpers for font data: memory-mapping URI content read-only, copying a raw resource or a stream
 * into a file, and creating a uniquely named file in the cache directory. I/O failures come back
 * as null or false instead of being thrown.
 */
package app.typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;


public class TypefaceCompatUtil {
   public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
      ContentResolver resolver = context.getContentResolver();

      // Try-with-resources closes the descriptor and stream even on success; a mapped buffer stays
      // valid after its channel closes.
      try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
         if (descriptor == null) {
            return null;
         }

         try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
            FileChannel channel = stream.getChannel();
            long size = channel.size();
            // Maps the whole file from offset 0, so an empty file gives a zero-length buffer.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
         }
      } catch (IOException e) {
         // Any IOException, including a missing file, returns null just as a null descriptor does.
         return null;
      }
   }

   public static boolean copyResourceToFile(File file, Resources resources, int id) {
      InputStream stream = null;

      try {
         stream = resources.openRawResource(id);
         return copyStreamToFile(file, stream);
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               // ignored
            }
         }
      }
   }

   public static boolean copyStreamToFile(File file, InputStream stream) {
      // Disk writes are permitted for this copy, and the previous thread policy is restored in
      // finally.
      StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
      FileOutputStream output = null;

      try {
         // false truncates existing content instead of appending.
         output = new FileOutputStream(file, false);
         byte[] buffer = new byte[1024];

         int read;
         while ((read = stream.read(buffer)) != -1) {
            output.write(buffer, 0, read);
         }

         return true;
      } catch (IOException e) {
         Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
         return false;
      } finally {
         if (output != null) {
            try {
               output.close();
            } catch (IOException e) {
               // ignored
            }
         }

         StrictMode.setThreadPolicy(policy);
      }
   }

   public static File createTempFontFile(Context context) {
      File cacheDir = context.getCacheDir();

      if (cacheDir == null) {
         return null;
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append(".font");
         // Names look like .font1234-56-0 (pid, tid, counter), so different processes and threads
         // get different prefixes.
         builder.append(Process.myPid());
         builder.append("-");
         builder.append(Process.myTid());
         builder.append("-");
         String prefix = builder.toString();

         // createNewFile returns false when the name already exists, so the first of up to 100
         // unused suffixes is returned, and null after all 100 fail.
         for (int i = 0; i < 100; ++i) {
            File file = new File(cacheDir, prefix + i);

            try {
               if (file.createNewFile()) {
                  return file;
               }
            } catch (IOException e) {
               // try the next name
            }
         }

         return null;
      }
   }
}
