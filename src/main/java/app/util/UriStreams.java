/*
 * Bundles static helpers for copying a content URI into a file and for turning loosely typed JSON
 * into Java values. copyUriTo streams the URI's bytes through buffers and closes both streams.
 * JsonParsing reads paged list responses into a Page through a caller-supplied factory and records
 * each server's REST version in shared preferences. It also converts JSON values to numbers,
 * booleans, maps and lists, with defaults for types it does not accept. Several helpers rethrow
 * checked JSON exceptions undeclared through sneakyThrow.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.api.ApiService;
import app.error.RequestException;
import helpers.JsonArrays;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import app.paging.Page;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.prefs.ServerEntry;
import app.base.PrefsProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UriStreams {

    /**
     * Does nothing when the application instance is null or the resolver returns no stream.
     * Otherwise the caller's output stream is closed here too, through its buffer.
     */
    public static final void copyUriTo(Uri uri, FileOutputStream outputStream) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(outputStream, "outputStream");

        Context context = K1MobileApplication.instance;
        if (context == null) return;

        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) return;

        BufferedInputStream inputBuffer = new BufferedInputStream(inputStream);
        BufferedOutputStream fileBuffer = new BufferedOutputStream(outputStream);

        try {
            // Copies in 1 KB chunks until read reports -1 for end of stream.
            byte[] data = new byte[1024];
            int bytesRead;
            do {
                bytesRead = inputBuffer.read(data);
                if (bytesRead != -1) fileBuffer.write(data, 0, bytesRead);
            } while (bytesRead != -1);

            // Flushed inside the try so buffered bytes reach the file before the closes in
            // finally.
            fileBuffer.flush();
        } finally {
            // The nested finally closes the input even when closing the output throws.
            try {
                fileBuffer.close();
            } finally {
                inputBuffer.close();
            }
        }
    }

    public static final class JsonParsing {

        /**
         * Records hostName's REST version. A known server whose stored version is equal or higher
         * is left unchanged, and at most autoUpdate is set on the cached settings. Otherwise the
         * servers are reloaded, the entry is updated or added, and the whole list is written back
         * to preferences.
         */
        public static final void registerServer(String hostName, int restVersion) {
            AppPreferences accountManager = AccountManager.Holder.get();
            ServerEntry server = null;

            // Looks up the host in the in-memory list, before any reload, to compare versions.
            int index = accountManager.indexOfServer(hostName);
            if (index != -1) {
                server = accountManager.servers.get(index);
            }

            Context context = K1MobileApplication.instance;
            // Falls back to a fixed package name when there is no application instance.
            String localServerName = (context != null) ? context.getPackageName() : null;
            if (localServerName == null) localServerName = "com.kace.k1mobile";

            String transitionServerToUpdate = K1MobileApplication.serverName;
            if (transitionServerToUpdate == null) transitionServerToUpdate = localServerName;

            if (server != null && restVersion <= server.restVersion) {
                // autoUpdate is set only when the app's server name differs from the local package
                // name and also from the value stored under "transitionWarningShown".
                if (!Intrinsics.areEqual(transitionServerToUpdate, localServerName)) {
                    PrefsProvider advancedManager = AccountManager.Holder.get();

                    String currTransitionWarningMsg;
                    try {
                        SharedPreferences prefs = advancedManager.getPreferences();
                        // A missing key, or any error while reading preferences, gives the same
                        // fixed default.
                        currTransitionWarningMsg = prefs.getString("transitionWarningShown", "com.selnenia.kace.k1mobile");
                    } catch (Exception ex) {
                        currTransitionWarningMsg = "com.selnenia.kace.k1mobile";
                    }

                    if (!Intrinsics.areEqual(currTransitionWarningMsg, transitionServerToUpdate)) {
                        ApiService client = K1MobileApplication.sessionStore;
                        AgentSettings settings = client != null ? client.getCachedAgentSettings() : null;
                        if (settings != null) settings.autoUpdate = true;
                    }
                }

                return;
            }

            // A new or higher version above 17 also sets autoUpdate: 18 does and 17 does not.
            if (restVersion > 17) {
                ApiService client = K1MobileApplication.sessionStore;
                AgentSettings settings = client != null ? client.getCachedAgentSettings() : null;
                if (settings != null) settings.autoUpdate = true;
            }

            AccountManager localAccountManager = AccountManager.Holder.get();
            // Servers are reloaded from storage so the entry changed below matches what is saved
            // next.
            localAccountManager.loadServers();

            int serverIndex = localAccountManager.indexOfServer(hostName);
            if (serverIndex != -1) {
                localAccountManager.servers.get(serverIndex).restVersion = restVersion;
            } else {
                localAccountManager.servers.add(new ServerEntry(hostName, restVersion));
            }

            int serverSize = localAccountManager.servers.size();
            if (serverSize <= 0) return;

            SharedPreferences sharedPrefs = localAccountManager.getPreferences();
            SharedPreferences.Editor editor = sharedPrefs.edit();

            // The full list is saved under indexed keys, with "server_count" holding the total.
            // Index 0 uses "server_0_host_name" and "server_0_rest_version". apply writes
            // asynchronously.
            editor.putInt("server_count", serverSize);

            for (int i = 0; i < serverSize; i++) {
                String hostPrefKey = "server_" + i + "_host_name";
                String restVerPrefKey = "server_" + i + "_rest_version";

                editor.putString(hostPrefKey, localAccountManager.servers.get(i).host);
                editor.putInt(restVerPrefKey, localAccountManager.servers.get(i).restVersion);
            }

            editor.apply();
        }

        /**
         * Fills page in place and returns it. offset defaults to start, total is 0 when its key is
         * absent, and a missing list key throws JSONException.
         */
        public static final Page parsePagedResponse(Page page, JSONObject response, String listName, int start, Function1 factory) throws JSONException {

            // The flag is true for every list name except "values". Then total comes from "Count";
            // for "values" it comes from "totalCount".
            boolean totalCount = !Intrinsics.areEqual(listName, "values");

            page.offset = response.optInt("start", start);
            page.total = response.optInt(totalCount ? "Count" : "totalCount");

            JSONArray jsonArray = response.getJSONArray(listName);
            ArrayList items = JsonArrays.newList(jsonArray, "json.getJSONArray(key)");

            // copies every element of the array into items
            int length = jsonArray.length();
            for (int i = 0; i < length; i = JsonArrays.addNext(jsonArray, i, items, i, 1)) {
            }

            Iterable cursor = items;
            // Presized to the item count. Each raw element is mapped by factory, and the results
            // replace page.items.
            ArrayList newItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cursor, 10));

            for (Object obj : cursor) {
                newItems.add(factory.invoke(obj));
            }

            page.items = newItems;
            return page;
        }

        /**
         * Double is returned as is, Integer is widened and String is parsed; Long, Boolean, null
         * and any other type give null. "3.5" gives 3.5 and "abc" gives null.
         */
        public static final Double toDoubleOrNull(Object value) {
            Double parsedDouble = (value instanceof Double) ? (Double) value : null;
            if (parsedDouble != null) {
                return parsedDouble;
            }
            Integer parsedInt = (value instanceof Integer) ? (Integer) value : null;
            if (parsedInt != null) {
                return (double) (int) parsedInt;
            }

            String parsedString = (value instanceof String) ? (String) value : null;
            if (parsedString != null) {

                Double possibleDouble;

                try {
                    possibleDouble = StringsKt.toDoubleOrNull(parsedString);
                } catch (NumberFormatException ex) {
                    possibleDouble = null;
                }
                return possibleDouble;
            }
            return null;
        }

        /**
         * Needs a non-empty array under key. A missing, non-array or empty value throws
         * RequestException, and a first element that isn't an object throws JSONException.
         */
        public static final JSONObject getFirstObject(HttpResponse response, String key) throws RequestException, JSONException {
            JSONArray array = response.json.optJSONArray(key);
            if (array == null || array.length() <= 0) {
                throw new RequestException("Unexpected response");
            }

            JSONObject jsonObject = array.getJSONObject(0);
            Intrinsics.checkNotNullExpressionValue(jsonObject, "array.getJSONObject(0)");

            return jsonObject;
        }

        public static final JSONObject firstObjectOrNull(JSONArray array) {
            try {
                // An empty array gives null. A first element that isn't an object raises
                // JSONException, which is rethrown undeclared.
                if (array.length() == 0) return null;
                return array.getJSONObject(0);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        public static final Map<String, Object> toMap(JSONObject item) throws JSONException {
            // LinkedHashMap keeps the order in which keys() returns the names. Values are stored
            // raw, so nested objects stay JSONObject and a JSON null stays JSONObject.NULL.
            Map<String, Object> map = new LinkedHashMap<String, Object>();

            Iterator it = item.keys();
            Intrinsics.checkNotNullExpressionValue(it, "item.keys()");

            while (it.hasNext()) {
                String key = (String) it.next();
                Intrinsics.checkNotNullExpressionValue(key, "it");
                Object value = item.get(key);
                Intrinsics.checkNotNullExpressionValue(value, "item[it]");
                map.put(key, value);
            }

            return map;
        }

        public static final Map<String, Object> toLowerCaseKeyMap(JSONObject item) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();

            Iterator keys = item.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "item.keys()");

            while (keys.hasNext()) {
                String key = (String) keys.next();
                Intrinsics.checkNotNullExpressionValue(key, "it");

                // Lowercasing with the US locale avoids locale-specific rules such as the Turkish
                // dotted i. Keys that differ only in case collapse into one, and the last one read
                // wins.
                String loweredKey = ((String) key).toLowerCase(Locale.US);
                Intrinsics.checkNotNullExpressionValue(loweredKey, "this as java.lang.String).toLowerCase(locale)");

                Object obj;
                try {
                    obj = item.get(key);
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
                Intrinsics.checkNotNullExpressionValue(obj, "item[it]");

                Object value = obj;
                map.put(loweredKey, value);
            }

            return map;
        }

        /**
         * Booleans are returned as is. A string counts as true only when it is exactly "1", so
         * "true" gives false, and every other type gives false.
         */
        public static final boolean toBooleanOrDefault(Object value) {
            Boolean parsedBool = (Boolean) ((value instanceof Boolean) ? (Boolean) value : null);

            if (parsedBool == null) {
                String parsedStr = (value instanceof String) ? (String) value : null;
                if (parsedStr != null) {
                    return Intrinsics.areEqual(parsedStr, "1");
                }
            }

            return (parsedBool != null) ? parsedBool.booleanValue() : false;
        }

        /**
         * An Integer is returned as is and a string is parsed: "12" gives 12, but "12.5" gives the
         * default. Long or Double values also give the default.
         */
        public static final int toIntOrDefault(Object value, int defaultValue) {
            Integer possibleInt = (Integer) ((value instanceof Integer) ? (Integer) value : null);

            if (possibleInt == null) {
                String possibleStr = (value instanceof String) ? (String) value : null;
                if (possibleStr != null) {
                    Integer parsedInt = StringsKt.toIntOrNull(possibleStr);
                    return (parsedInt != null) ? parsedInt.intValue() : defaultValue;
                }
            }

            return (possibleInt != null) ? possibleInt.intValue() : defaultValue;
        }

        /**
         * Tries Long, then Integer widened, then a parsed string, then defaultValue. "9000000000"
         * gives 9000000000 and "x" gives the default.
         */
        public static final long toLongOrDefault(Object value, long defaultValue) {
            Long longVal = (value instanceof Long) ? (Long) value : null;
            if (longVal == null) {
                Integer intVal = (value instanceof Integer) ? (Integer) value : null;

                if (intVal != null) {
                    longVal = Long.valueOf((long) intVal.intValue());
                }

                if (longVal == null) {
                    String strVal = (value instanceof String) ? (String) value : null;

                    if (strVal != null) {
                        longVal = StringsKt.toLongOrNull(strVal);
                    }

                    if (longVal == null) {
                        longVal = Long.valueOf(defaultValue);
                    }
                }
            }

            return longVal.longValue();
        }

        /**
         * Returns a new list, which is empty for an empty array.
         */
        public static final ArrayList<Object> toList(JSONArray array) {
            ArrayList<Object> list = new ArrayList<>();

            // copies every element of the array into list
            int length = array.length();
            for (int i = 0; i < length; i = JsonArrays.addNext(array, i, list, i, 1)) {
            }
            return list;
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the throwable unchanged. Callers write "throw sneakyThrow(e)"
            // so the compiler sees the method end.
            throw (T) thrown;
        }
    }

}
