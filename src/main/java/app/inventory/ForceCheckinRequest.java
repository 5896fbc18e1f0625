/*
 * Asks the server to force a machine check-in and returns kotlin.Unit when that succeeds. The
 * route and HTTP verb depend on the stored session's retries value: at 16 or more, a POST goes to
 * the inventory path; below that, a PUT goes to the older machine path. Success and failure are
 * both written to RequestLog under the same tag, and a failed response is rethrown as its
 * HttpException.
 */
package app.inventory;

import android.net.Uri;

import app.api.NetworkTaskRunner;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import app.network.ApiException;
import app.network.HttpException;
import app.network.MalformedRequestException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;

/**
 * Request asking the server to force a check-in of a machine.
 */
public final class ForceCheckinRequest extends RequestTask {
    public long machineId = 0;

    @Override
    public Object parse(NetworkTaskRunner runner) throws ApiException {
        AgentSettings st = K1MobileApplication.dataStore;
        if (st == null) {
            throw new MalformedRequestException("Session info not defined");
        }
        // Example for machineId 42: retries 16 gives POST /api/inventory/machines/42/force, while
        // retries 15 gives PUT /api/machine/42/forcecheckin.
        boolean newApi = (st.retries >= 16);
        StringBuilder builder = new StringBuilder();
        if (newApi) {
            builder.append("/api/inventory/machines/").append(machineId).append("/force");
        } else {
            builder.append("/api/machine/").append(machineId).append("/forcecheckin");
        }
        Uri uri = runner.getUriBuilder(builder.toString()).build();
        HttpResponse resp = newApi ? runner.postRequest(uri, null) :  runner.putRequest(uri, null);
        String label = newApi ? "post" : "put";
        HttpException exc = this.toException(resp, true);
        if (exc == null) {
            RequestLog.instance.logRequest("scheduleInventoryRefresh", label, uri.toString());
            return kotlin.Unit.INSTANCE;
        } else {
            RequestLog.instance.logResponse("scheduleInventoryRefresh", label, uri.toString(), exc.response);
            throw exc;
        }
    }

    public ForceCheckinRequest() {
        super(null, 1);
    }
}
