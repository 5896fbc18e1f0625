/*
 * Fetches the list of service-desk queues page by page and returns each as a Device holding the
 * queue's id and name. Setting ownedOnly first limits the request to owned queues. Results build
 * up in the queues field, which is cleared at the start of each call, and a copy of it is
 * returned. An error response is logged under "getTicket" and thrown.
 */
package app.push;

import app.api.NetworkTaskRunner;
import app.model.Device;
import app.net.HttpResponse;
import app.network.HttpException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;

import android.net.Uri;


import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class QueueListLoader
extends RequestTask {
    /**
     * Read on every page request, so it must be set before parse runs.
     */
    public boolean ownedOnly;
    /**
     * Shared across pages within one call; its size is the offset of the next page.
     */
    public List<Device> queues = new ArrayList<>();

    public QueueListLoader() {
        super(null, 1);
    }

    @Override
    public Object parse(NetworkTaskRunner runner) {
        try {
            Intrinsics.checkNotNullParameter(runner, "runner");
            this.queues.clear();
            Uri uri;
            HttpException httpException;
            // Holds the size of the previous page, which becomes the limit of the next page.
            int length = 0;
            // Each later pass asks for the next page. The loop ends on an error, on an empty page
            // or once enough queues have been collected.
            while (true) {
                Uri.Builder builder = runner.getUriBuilder("/api/service_desk/queues");
                if (this.ownedOnly) {
                    builder.appendQueryParameter("filterOptions", "owned_queues");
                }
                // The first request has no paging parameter. For example, if the first page
                // returns 50 of a Count of 120, the next request asks for "limit 50 offset 50",
                // then "limit 50 offset 100".
                if (!this.queues.isEmpty()) {
                    builder.appendQueryParameter("paging", "limit " + length + " offset " + this.queues.size());
                }
                uri = builder.build();
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                HttpResponse response = runner.getRequest(uri);
                httpException = toException(response, true);
                if (httpException != null) {
                    break;
                }
                // Count is the server's total, compared below with the number of queues collected
                // so far.
                int count = response.json.getInt("Count");
                JSONArray jSONArray = response.json.getJSONArray("Queues");
                List<Device> target = this.queues;
                ArrayList queueObjects = helpers.JsonArrays.newList(jSONArray, "queueArray");
                length = jSONArray.length();
                // Each step adds the next JSON object of the array and returns the following index.
                for (int n = 0; n < length; n = helpers.JsonArrays.addNext(jSONArray, n, queueObjects, n, 1)) {}
                ArrayList devices = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(queueObjects, 10));
                for (JSONObject jSONObject : (ArrayList<JSONObject>) queueObjects) {
                    long id = jSONObject.getLong("id");
                    String name = jSONObject.getString("name");
                    Intrinsics.checkNotNullExpressionValue(name, "it.getString(\"name\")");
                    devices.add(new Device(id, name));
                }
                target.addAll(devices);
                // The empty-page check keeps the loop from repeating forever when the server
                // reports a Count larger than it ever returns.
                if (this.queues.size() >= count || length == 0) {
                    return CollectionsKt.toList(this.queues);
                }
            }
            String string = uri.toString();
            Intrinsics.checkNotNullExpressionValue(string, "uri.toString()");
            RequestLog.instance.logResponse("getTicket", "get", string, httpException.response);
            throw httpException;
        } catch (Throwable throwable) {
            // rethrow always throws, so this throw statement only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
