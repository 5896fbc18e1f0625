/*
 * Static helpers used across the app, most of which take the application context from
 * K1MobileApplication.appContext. They format a "days,hours:minutes" uptime as localized text,
 * choose string resources by the session's API version, and validate e-mail lists and URLs. Others
 * copy a file into a private Download folder, read raw resources as text, and split, join, trim or
 * test strings. The context-based helpers need that static context to be set before they are
 * called.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.api.ApiService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * 1024 × 1024 bytes.
     */
    public static final Long MEGABYTE = 1048576L;

    // Uptime arrives as "days,hours:minutes".
    public static String formatUptime(String uptime) {
        // find() searches anywhere in the string, so text around the three numbers is ignored;
        // input that does not match is returned unchanged.
        Matcher matcher = Pattern.compile("([0-9]+),([0-9]+):([0-9]+)").matcher(uptime);
        if (matcher.find()) {
            Context context = K1MobileApplication.appContext;
            StringBuilder sb = new StringBuilder();
            // A digit run too long for an int makes parseInt throw NumberFormatException.
            int days = Integer.parseInt(matcher.group(1));
            int hours = Integer.parseInt(matcher.group(2));
            int minutes = Integer.parseInt(matcher.group(3));
            // Any day count above 13000 returns the unbounded text instead of a breakdown.
            if (days > 13000) {
                return context.getString(R.string.unbounded_uptime);
            }
            if (days == 1) {
                sb.append(context.getString(R.string.one_day));
            } else if (days != 0) {
                sb.append(String.format(context.getString(R.string.x_days), Integer.valueOf(days)));
            }
            // A separator goes only between two non-zero parts, and zero parts are left out. For
            // example, "2,0:5" gives the x_days text, one separator, then the x_minutes text,
            // while "0,0:0" gives an empty string.
            if (days > 0 && hours > 0) {
                sb.append(context.getString(R.string.uptime_section_sep));
            }
            if (hours == 1) {
                sb.append(context.getString(R.string.one_hour));
            } else if (hours != 0) {
                sb.append(String.format(context.getString(R.string.x_hours), Integer.valueOf(hours)));
            }
            if ((days > 0 || hours > 0) && minutes > 0) {
                sb.append(context.getString(R.string.uptime_section_sep));
            }
            if (minutes == 1) {
                sb.append(context.getString(R.string.one_minute));
            } else if (minutes != 0) {
                sb.append(String.format(context.getString(R.string.x_minutes), Integer.valueOf(minutes)));
            }
            return sb.toString();
        }
        return uptime;
    }

    public static String getAppVersion() {
        Context context = K1MobileApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            return "SHOULD_NEVER_HAPPEN";
        }
    }

    // The legacy resource is used only when a session exists and its version is below minVersion.
    public static int selectResId(int legacyResId, int resId, int minVersion) {
        ApiService apiService = K1MobileApplication.sessionStore;
        // Example: with API version 5 and minVersion 6, the legacy id is returned; with no
        // session, the newer id is always returned.
        return (apiService == null || apiService.getApiVersion() >= minVersion) ? resId : legacyResId;
    }

    public static String selectString(int legacyResId, int resId, int minVersion) {
        Context context = K1MobileApplication.appContext;
        return context.getString(selectResId(legacyResId, resId, minVersion));
    }

    public static boolean isAppReady() {
        Context context = K1MobileApplication.appContext;
        if (context == null) {
            return false;
        }
        context.getApplicationInfo();
        return false;
    }

    public static boolean areAllEmails(String emails) {
        boolean isValidEmail = true;
        for (String toCheck : trimNonEmpty(new ArrayList<>(Arrays.asList(emails.split("\\s*[,;:|]+\\s*"))))) {
            isValidEmail = isValidEmail(toCheck);
            if (!isValidEmail) break;
        }
        return isValidEmail;
    }

    public static File copyToDownloads(String sourcePath, String fileName) {
        BufferedInputStream inputStream;
        BufferedOutputStream outputStream;
        Context context = K1MobileApplication.appContext;
        // The copy goes to a Download folder inside the app's internal files directory, which is
        // created if missing; the result of mkdir is not checked.
        File downloadDir = new File(context.getFilesDir(), "Download");
        if (!downloadDir.exists()) downloadDir.mkdir();
        File sourceFile = new File(sourcePath);
        File targetFile = new File(downloadDir, fileName);
        boolean success = false;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                try {
                    byte[] buf = new byte[1024];
                    while (true) {
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        int length = inputStream.read(buf);
                        if (length == -1) break;
                        outputStream.write(buf, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                    // Nulling outputStream after closing it keeps the cleanup below from closing
                    // it a second time.
                    outputStream = null;
                    inputStream.close();
                    success = true;
                } catch (Exception ignored) {
                } catch (Throwable th) {
                    // Throwables that are not Exceptions close both streams quietly and are then
                    // rethrown to the caller.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    throw th;
                }
            } catch (Exception ignored) {
                // Opening the target failed, so only the input stream is left for the cleanup
                // below to close.
                outputStream = null;
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                throw th;
            }
        } catch (Exception ignored) {
            // Opening the source failed, so there is nothing to close.
            outputStream = null;
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // Any failure, including one partway through the copy, returns null instead of the target
        // file.
        if (!success) {
            targetFile = null;
        }
        return targetFile;
    }

    public static String readRawResource(Context context, int resId) {
        InputStream openRawResource;
        try {
            // A missing resource returns an empty string instead of throwing.
            openRawResource = context.getResources().openRawResource(resId);
        } catch (Resources.NotFoundException ignored) {
            return "";
        }
        InputStreamReader inputStreamReader = new InputStreamReader(openRawResource);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                // Every line gets a newline after it, so a non-empty result always ends with one,
                // even if the resource itself did not.
                sb.append('\n');
            }
        } catch (IOException ignored) {
            // On a read error, the text read so far is returned; the finally block still closes
            // the reader, the stream reader and the resource stream.
            return sb.toString();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
            try {
                inputStreamReader.close();
            } catch (IOException ignored) {
            }
            if (openRawResource != null) {
                try {
                    openRawResource.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    public static List<String> splitNonEmpty(String text, String separator) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (text == null) {
            return arrayList;
        }
        // The separator is a regular expression, as String.split requires, so characters such as
        // "|" or "." must be escaped. Empty pieces, such as those from adjacent separators, are
        // dropped, and null text gives an empty list.
        for (String part : text.split(separator)) {
            if (part.length() > 0) {
                arrayList.add(part);
            }
        }
        return arrayList;
    }

    public static List<String> splitLines(String text) {
        return splitNonEmpty(text, "\n");
    }

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return sb.toString();
        }
        int size = list.size();
        int i = 0;
        while (i < size) {
            sb.append(list.get(i));
            i++;
            // The separator goes only between elements: ["a","b","c"] with ", " gives "a, b, c"; a
            // null or empty list gives "".
            if (i != size) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String fileExtension(String fileName) {
        int lastIndexOf = fileName.lastIndexOf(46);
        // Returns the text after the last occurrence of character code 46. No occurrence, or one
        // at index 0, gives ""; one at the last index also gives "", because substring then starts
        // at the end.
        return (lastIndexOf <= 0 || fileName.length() < lastIndexOf + 1) ? "" : fileName.substring(lastIndexOf + 1);
    }

    public static boolean isBlank(String text) {
        // Empty text counts as blank; a null argument throws NullPointerException.
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDebuggerAttached() {
        try {
            return Debug.isDebuggerConnected();
        } catch (ExceptionInInitializerError | NoClassDefFoundError unused) {
            return false;
        }
    }

    public static boolean isEmulator() {
        // Only a build fingerprint that starts with "generic" counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic");
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input is rejected before Android's e-mail pattern is applied.
        return (email == null || email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) ? false : true;
    }

    public static boolean isValidUrl(String url) {
        // Only http and https URLs pass; null, empty and any other scheme are rejected.
        return (url == null || url.isEmpty() || !(URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))) ? false : true;
    }

    /**
     * Returns a new list of trimmed items, in the original order, skipping nulls and
     * whitespace-only entries; the input list is not modified.
     */
    public static List<String> trimNonEmpty(List<String> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (String item : list) {
            if (item != null && !item.trim().isEmpty()) {
                arrayList.add(item.trim());
            }
        }
        return arrayList;
    }
}
