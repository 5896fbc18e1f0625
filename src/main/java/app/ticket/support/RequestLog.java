/*
 * Keeps a capped, in-memory history of HTTP activity (requests, responses and errors) and exports
 * it as JSON. The shared instance holds one list; each log method stamps its entry with the
 * current time and appends it through addEntry, which drops the oldest entry once the cap is
 * passed. toJsonArray turns each entry into an object with its date and description plus the
 * fields that its kind carries.
 */
package app.ticket.support;

import app.net.HttpResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestLog {
    public static final Companion Companion = null;
    public static final RequestLog instance = new RequestLog();
    /**
     * Oldest first: addEntry appends at the end and evicts from index 0.
     */
    public ArrayList<Entry> entries = new ArrayList<>();

    public static final class Companion {
    }

    /**
     * Base of the request, response and error kinds; toJsonArray picks the extra fields by
     * checking the concrete subclass.
     */
    public static abstract class Entry {
        public final Date myDate;
        public final String description;

        public Entry(Date date, String str, DefaultConstructorMarker marker) {
            this.myDate = date;
            this.description = str;
        }

        public static final class ErrorEntry extends Entry {
            public final String op;
            public final String url;
            public final Throwable error;

            public ErrorEntry(Date date, String str, String str2, String str3, Throwable th) {
                super(date, str, null);
                this.op = str2;
                this.url = str3;
                this.error = th;
            }
        }

        public static final class RequestEntry extends Entry {
            public final String op;
            public final String url;

            public RequestEntry(Date date, String str, String str2, String str3) {
                super(date, str, null);
                this.op = str2;
                this.url = str3;
            }
        }

        public static final class ResponseEntry extends Entry {
            public final String op;
            public final String url;
            public final HttpResponse response;

            public ResponseEntry(Date date, String str, String str2, String str3, HttpResponse httpResponse) {
                super(date, str, null);
                this.op = str2;
                this.url = str3;
                this.response = httpResponse;
            }
        }
    }

    public final JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        Iterator<Entry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            Entry next = iterator.next();
            // Each object starts with "date", the Date's toString text, and "desc", the
            // description.
            Map map = kotlin.collections.MapsKt.hashMapOf(new kotlin.Pair[]{new kotlin.Pair("date", next.myDate.toString()), new kotlin.Pair("desc", next.description)});
            if (next instanceof Entry.RequestEntry) {
                map.put("httpOp", ((Entry.RequestEntry) next).op);
                map.put("httpUrl", ((Entry.RequestEntry) next).url);
            } else if (next instanceof Entry.ResponseEntry) {
                map.put("httpOp", ((Entry.ResponseEntry) next).op);
                map.put("httpUrl", ((Entry.ResponseEntry) next).url);
                // The "response" key is written only when both the response and its body are
                // present.
                if (!(((Entry.ResponseEntry) next).response == null || ((Entry.ResponseEntry) next).response.body == null)) {
                    map.put("response", ((Entry.ResponseEntry) next).response.body);
                }
            } else if (next instanceof Entry.ErrorEntry) {
                map.put("httpOp", ((Entry.ErrorEntry) next).op);
                map.put("httpUrl", ((Entry.ErrorEntry) next).url);
                // Throwable.toString gives the exception class name, followed by its message when
                // there is one.
                map.put("operationError", ((Entry.ErrorEntry) next).error.toString());
            }
            jsonArray.put(new JSONObject(map));
        }
        return jsonArray;
    }

    public final void addEntry(Entry entry) {
        this.entries.add(entry);
        // Keep only the most recent 70 entries
        if (this.entries.size() > 70) {
            this.entries.remove(0);
        }
    }

    public final void logError(String str, String str2, String str3, Throwable th) {
        // Unlike the other log methods, description and op may be null here; only url and error
        // are checked.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str3, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "error");
        addEntry(new Entry.ErrorEntry(new Date(), str, str2, str3, th));
    }

    public final void logResponse(String str, String str2, String str3, HttpResponse httpResponse) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "description");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str2, "op");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str3, "url");
        addEntry(new Entry.ResponseEntry(new Date(), str, str2, str3, httpResponse));
    }

    public final void logRequest(String str, String str2, String str3) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "description");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str2, "op");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str3, "url");
        addEntry(new Entry.RequestEntry(new Date(), str, str2, str3));
    }
}
