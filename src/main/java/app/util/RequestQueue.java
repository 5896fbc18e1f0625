/*
 * Queues GET calls and later runs them one at a time on the calling thread. enqueue stores a
 * NetworkCall with its relative URL, query options, minimum API level and result handler. runAll
 * drains the list in order, builds each full URL, reports progress and hands each handler a
 * Success, Failure or Unsupported result. totalQueued and pending together set the progress
 * fraction.
 */
package app.util;

import kotlin.collections.MapsKt;

import android.net.Uri;

import app.net.ApiClient;
import app.net.HttpResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RequestQueue {

    public final ApiClient client;
    public final String protocol;
    public final String server;
    public final int apiLevel;

    /**
     * Counts every call ever enqueued and is never lowered; runAll derives the progress denominator from it.
     */
    public int totalQueued;
    /**
     * Calls waiting to run, oldest first; runAll removes each one before running it.
     */
    public List<RequestQueue.NetworkCall> pending;


    public RequestQueue(ApiClient client, String protocol, String server, int apiLevel) {
        this.client = client;
        this.protocol = protocol;
        this.server = server;
        this.apiLevel = apiLevel;

        pending = new ArrayList<>();
    }

    public final void enqueue(String url, Function1<? super RequestQueue.CallResult, Unit> handler, Map<String, String> options, int minApi) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(options, "options");

        pending.add(new NetworkCall(url, options, minApi, handler));
        // The count rises after the add, so a call enqueued from a handler during runAll raises
        // the progress denominator of that same run.
        totalQueued++;
    }

    public final void runAll(Function1<? super Float, Unit> callback) {
        int completed = 0;
        // Calls run before this pass. With totalQueued 5 and 2 pending, earlier is 3 and the
        // denominator is 2, so progress goes 0.0 then 0.5.
        int earlier = totalQueued - pending.size();

        while (!pending.isEmpty()) {
            List<RequestQueue.NetworkCall> queue = pending;
            if (queue.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            // Taking the head before running it lets handlers append calls that this same loop
            // still processes.
            RequestQueue.NetworkCall nextCall = queue.remove(0);
            String requestUrl = app.api.ApiClient.buildUrl(protocol, server, nextCall.url);

            // Options are appended as query parameters in the map's iteration order, after any
            // query already in the built URL.
            Uri.Builder builder = Uri.parse(requestUrl).buildUpon();

            Collection<String> keys = nextCall.options.keySet();
            for (String key : keys) {
                builder.appendQueryParameter(key, nextCall.options.get(key));
            }

            Uri finalURL = builder.build();
            Intrinsics.checkNotNullExpressionValue(finalURL, "builder.build()");

            if (callback != null) {
                // Sent before each call, so the value is the fraction already finished and this
                // loop never sends 1.0.
                callback.invoke((float) completed / (totalQueued - earlier));
            }

            CallResult result;
            // A server below the call's minimum level gets no request; the handler receives
            // Unsupported instead.
            if (apiLevel < nextCall.minApi) {
                String url = finalURL.toString();
                Intrinsics.checkNotNullExpressionValue(url, "finalURL.toString()");
                result = new CallResult.Unsupported(url);
            } else {
                // Any Exception from get2 becomes a Failure, so each call's handler runs once and
                // every result carries the final URL with its query.
                try {
                    HttpResponse response = client.get2(finalURL, null);

                    String url = finalURL.toString();
                    Intrinsics.checkNotNullExpressionValue(url, "finalURL.toString()");

                    Intrinsics.checkNotNullExpressionValue(response, "response");
                    result = new CallResult.Success(url, response);
                } catch (Exception exception) {

                    String url = finalURL.toString();
                    Intrinsics.checkNotNullExpressionValue(url, "finalURL.toString()");
                    result = new CallResult.Failure(url, (Throwable) exception);
                }
            }

            // The handler runs synchronously. If it throws, runAll stops and the remaining calls
            // stay pending.
            nextCall.handler.invoke(result);
            completed++;
        }
    }

    /**
     * Bit 4 of defaultsByte replaces options with an empty map, and bit 8 sets minAPI to 0; other bits
     * are ignored, so 12 applies both.
     */
    public static void enqueueWithDefaults(RequestQueue requestQueue, String url, Function1 callback, Map options, int minAPI, int defaultsByte) {
        if ((defaultsByte & 4) != 0)
            options = MapsKt.emptyMap();
        if ((defaultsByte & 8) != 0)
            minAPI = 0;

        requestQueue.enqueue(url, callback, options, minAPI);
    }


    /**
     * Result of one queued call: Success carries the response, Failure the caught error, and
     * Unsupported nothing beyond the URL.
     */
    public abstract static class CallResult {

        public String url;


        /**
         * The marker argument is ignored, and each subclass passes null.
         */
        public CallResult(String url, DefaultConstructorMarker marker) {
            this.url = url;
        }


        public static final class Unsupported extends CallResult {

            public Unsupported(String url) {
                super(url, null);
            }

        }


        public static final class Failure extends CallResult {

            public final Throwable error;

            public Failure(String url, Throwable error) {
                super(url, null);
                this.error = error;
            }

        }


        public static final class Success extends CallResult {

            public final HttpResponse response;

            public Success(String url, HttpResponse response) {
                super(url, null);
                this.response = response;
            }

        }


    }


    /**
     * Value type for one pending call, whose equals, hashCode and toString cover all four fields.
     */
    public static final class NetworkCall {

        public final String url;
        public final Map<String, String> options;
        public final int minApi;
        public final Function1<RequestQueue.CallResult, Unit> handler;

        public NetworkCall(String url, Map<String, String> options, int minApi, Function1<? super RequestQueue.CallResult, Unit> handler) {
            this.url = url;
            this.options = options;
            this.minApi = minApi;
            // The cast is unchecked. It lets a handler typed for a supertype of CallResult be
            // stored under a single type.
            this.handler = (Function1<CallResult, Unit>) handler;
        }

        public String toString() {
            return "NetworkCall(url=" + url + ", options=" + options + ", minAPI=" + minApi + ", handler=" + handler + ')';
        }

        public int hashCode() {
            int result = url.hashCode();
            result = result * 31 + options.hashCode();
            result = result * 31 + Integer.hashCode(minApi);
            return result * 31 + handler.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof RequestQueue.NetworkCall))
                return false;
            RequestQueue.NetworkCall networkCall = (RequestQueue.NetworkCall) other;
            if (!Intrinsics.areEqual(url, networkCall.url))
                return false;
            if (!Intrinsics.areEqual(options, networkCall.options))
                return false;
            if (minApi != networkCall.minApi)
                return false;
            if (!Intrinsics.areEqual(handler, networkCall.handler))
                return false;
            return true;
        }

    }


}
