/*
 * Asks the server to add a list of machines to one managed install. parse reads the stored session
 * settings from K1MobileApplication.dataStore and uses them to pick the route, HTTP method and
 * body key. It builds the path from managedInstallId and sends machineIds as a JSON body. It
 * returns Unit when the request succeeds; otherwise it logs the response and throws the HTTP
 * error.
 */
package api.managedinstall;

import kotlin.Unit;
import helpers.RequestLogging;
import android.net.Uri;

import app.api.NetworkTaskRunner;


import com.selnenia.kace.k1mobile.K1MobileApplication;


import java.util.List;
import java.util.Map;

import app.ticket.support.RequestLog;

import app.model2.AgentSettings;

import app.network.HttpException;
import app.network.MalformedRequestException;
import app.network.RequestTask;

import org.json.JSONObject;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class AddMachinesToManagedInstallTask extends RequestTask {
    /**
     * Inserted into the request path; if never assigned, the default 0 is sent.
     */
    public long managedInstallId;

    /**
     * Starts as an empty list, so a task whose machineIds is never set sends an empty array rather
     * than null.
     */
    public List<Long> machineIds = CollectionsKt.emptyList();

    @Override
    public Object parse(NetworkTaskRunner networkTaskRunner) {
        try {
            String str;
            AgentSettings dataStore = K1MobileApplication.dataStore;
            if (dataStore != null) {
                StringBuilder sb = new StringBuilder();
                boolean newApi = true;
                // Below 17 selects the older /api/mi/ route with POST and a lowercase "machines"
                // key; 17 or more selects the newer route with PUT and "Machines". Example: id 42
                // with retries 20 gives PUT
                // /api/managed_install/managed_installs/42/add_to_machines.
                if (dataStore.retries < 17) {
                    newApi = false;
                }
                if (newApi) {
                    sb.append("/api/managed_install/managed_installs/");
                    sb.append(this.managedInstallId);
                    str = "/add_to_machines";
                } else {
                    sb.append("/api/mi/");
                    sb.append(this.managedInstallId);
                    str = "/addMachines";
                }
                sb.append(str);
                Uri uri = networkTaskRunner.getUriBuilder(sb.toString()).build();
                Map body = MapsKt.mapOf(new Pair(newApi ? "Machines" : "machines", this.machineIds));
                // A null result from toException means the response was accepted; a non-null one
                // is logged with its response and thrown below.
                HttpException exception = toException(newApi ? networkTaskRunner.putRequest(uri, new JSONObject(body)) : networkTaskRunner.postRequest(uri, new JSONObject(body)), false);
                if (exception == null) {
                    RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "addMachinesToMI", newApi ? "put" : "post");
                    return Unit.INSTANCE;
                }
                RequestLog.instance.logResponse("addMachinesToMI", newApi ? "put" : "post", uri.toString(), exception.response);
                throw exception;
            }
            // Reached only when no session settings are stored; the catch below passes it on
            // unchanged.
            throw new MalformedRequestException("Session info not defined");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public AddMachinesToManagedInstallTask() {
        super(null, 1);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
