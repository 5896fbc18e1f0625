/*
 * Static helpers: a quote-aware CSV splitter built on TextCursor, and resolution of the app cache
 * directory with external, internal and hard-coded fallbacks. Also provides argument and state
 * checks that throw the standard exceptions, and thin wrappers over Kotlin's Result encoding.
 * INSTANCE serves as a ValueProvider whose default comes from CoreRuntime.SUPPLIER.
 */
package util;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.L;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.html.Element;

import app.util.TextCursor;

import flags.CoreRuntime;

import provider.ConfigKeys;
import provider.ProviderSource;
import provider.ValueProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils implements ValueProvider {
   public static final Element[] EMPTY_ARRAY = new Element[0];
   public static final CommonUtils INSTANCE = new CommonUtils();

   // Splits CSV text into rows of trimmed fields; quoted fields may hold commas, line breaks and doubled quotes
   public static final List<String> parseCsv(String input) {
      // Each row collects its fields in fields. Rows with no fields are skipped, and the result
      // flattens all rows into one list, so row boundaries are lost. Example: a, b then a line
      // break then "c,d","x""y" gives a, b, c,d and x"y.
      ArrayList rows = new ArrayList();
      TextCursor cursor = new TextCursor(input);
      List delimiters = ColorUtils.listOf(new String[]{",", "\"", "\n"});
      List lineBreaks = ColorUtils.singletonListOf("\n");

      while(!cursor.hasReachedEnd()) {
         ArrayList fields = new ArrayList();
         boolean rowDone = false;
         boolean inQuotes = false;
         String field = "";

         while(!rowDone) {
            // Finds the nearest comma, quote or line break from the cursor; the text before it
            // joins the current field.
            Pair match = StringsKt.findAnyOf(cursor.text, delimiters, cursor.position, false);
            int index;
            if (match != null) {
               index = ((Number)match.getFirst()).intValue();
            } else {
               index = -1;
            }

            String chunk;
            // With no delimiter left, the rest of the input joins the field; a delimiter right at
            // the cursor yields no chunk.
            if (index == -1 && !cursor.hasReachedEnd()) {
               index = StringsKt.getLastIndex(cursor.text) + 1;
               chunk = cursor.text.substring(cursor.position, index);
               cursor.position = index;
            } else if (index <= cursor.position) {
               chunk = null;
            } else {
               chunk = cursor.text.substring(cursor.position, index);
               cursor.position = index;
            }

            if (chunk != null) {
               field = field + chunk;
            }

            rowEnd: {
               if (!cursor.hasReachedEnd()) {
                  String breaks = "";

                  // Consecutive line breaks are consumed together, so blank lines never produce
                  // empty rows.
                  while(!cursor.hasReachedEnd()) {
                     String next = cursor.text.substring(cursor.position, cursor.position + 1);
                     if (!lineBreaks.contains(next)) {
                        break;
                     }

                     breaks = breaks + next;
                     ++cursor.position;
                  }

                  if (breaks.length() == 0) {
                     breaks = null;
                  }

                  if (breaks != null) {
                     if (!inQuotes) {
                        // Outside quotes a line break ends the row; an empty trailing field is
                        // dropped, unlike empty fields between commas.
                        if (field.length() > 0) {
                           fields.add(StringsKt.trim((CharSequence) field).toString());
                        }

                        break rowEnd;
                     }

                     // Inside quotes, line breaks stay part of the field.
                     field = field + breaks;
                  }

                  StringBuilder builder;
                  char literal;
                  if (cursor.consumePrefix("\"")) {
                     // a doubled quote inside a quoted field stands for one quote
                     if (!inQuotes || !cursor.consumePrefix("\"")) {
                        // A lone quote toggles quoted mode and is not kept in the field.
                        inQuotes = !inQuotes;
                        continue;
                     }

                     builder = new StringBuilder(field);
                     literal = '"';
                  } else {
                     if (!cursor.consumePrefix(",")) {
                        continue;
                     }

                     if (!inQuotes) {
                        // Fields are trimmed after unquoting, so spaces just inside the quotes are
                        // removed too.
                        fields.add(StringsKt.trim((CharSequence) field).toString());
                        field = "";
                        continue;
                     }

                     builder = new StringBuilder(field);
                     literal = ',';
                  }

                  field = builder.append(literal).toString();
                  continue;
               }

               // At the end of input, the last non-empty field closes the row.
               if (field.length() > 0) {
                  fields.add(StringsKt.trim((CharSequence) field).toString());
               }
            }

            rowDone = true;
         }

         if (!fields.isEmpty()) {
            rows.add(fields);
         }
      }

      return CollectionsKt.flatten(rows);
   }

   public static File getCacheDirectory(Context context, boolean preferExternal) {
      String storageState = "";
      try {
         storageState = Environment.getExternalStorageState();
      } catch (NullPointerException | IncompatibleClassChangeError e) {
      }

      File cacheDir;
      // Permission result 0 is PackageManager.PERMISSION_GRANTED; external storage is also skipped
      // when its state could not be read.
      if (preferExternal && "mounted".equals(storageState) && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
         File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
         cacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
         if (!cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
               try {
                  // The .nomedia file keeps media scanners out of the cache; failing to create it
                  // is only logged and the directory is still used.
                  new File(cacheDir, ".nomedia").createNewFile();
               } catch (IOException e) {
                  L.i("Can't create \".nomedia\" file in application external cache directory");
               }
            } else {
               L.w("Unable to create external cache directory");
               // Clearing the value here sends the lookup on to the internal cache directory.
               cacheDir = null;
            }
         }
      } else {
         cacheDir = null;
      }

      if (cacheDir == null) {
         cacheDir = context.getCacheDir();
      }

      if (cacheDir == null) {
         // Last resort when the context has no cache directory: the conventional internal data
         // path, which is not created here.
         String path = new StringBuilder("/data/data/").append(context.getPackageName()).append("/cache/").toString();
         L.w("Can't define system cache directory! '%s' will be used.", path);
         cacheDir = new File(path);
      }

      return cacheDir;
   }

   @Override
   public Object provideDefault() {
      ConfigKeys keys = ProviderSource.CONFIG;
      return CoreRuntime.SUPPLIER.get().defaultValue();
   }

   public static void checkArgument(boolean condition, Object message) {
      if (!condition) {
         throw new IllegalArgumentException(String.valueOf(message));
      }
   }

   public static int requireNonNegative(int value) {
      if (value < 0) {
         throw new IllegalArgumentException();
      }
      return value;
   }

   public static int checkNonNegative(int value, String message) {
      if (value < 0) {
         throw new IllegalArgumentException(message);
      }
      return value;
   }

   public static Object checkNotNull(Object reference, Object message) {
      if (reference == null) {
         throw new NullPointerException(String.valueOf(message));
      }
      return reference;
   }

   public static void checkState(boolean condition, String message) {
      if (!condition) {
         throw new IllegalStateException(message);
      }
   }

   public static final Object createFailure(Throwable exception) {
      // Wraps the exception in Kotlin's Result failure marker; throwOnFailure rethrows it when
      // given such a value and does nothing otherwise.
      return ResultKt.createFailure(exception);
   }

   public static final void throwOnFailure(Object result) {
      ResultKt.throwOnFailure(result);
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The generic cast is erased, so a checked exception passes as unchecked; the
      // RuntimeException return type lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
