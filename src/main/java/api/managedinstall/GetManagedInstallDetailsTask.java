/*
 * Fetches one managed install as a Deployment, using one of two server routes chosen from the
 * stored session settings. On the newer route it fetches the install with a shaping query and
 * parses it with LowercaseJsonParser. It then sends a second request to the install's machines
 * only to read the total Count into deployMachinesCount. On the older route a single fetch parsed
 * by MachineDetailsParser is returned. Missing session settings raise MalformedRequestException,
 * and every failure is rethrown unchecked.
 */
package api.managedinstall;


import app.api.NetworkTaskRunner;


import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.ticket.support.RequestLog;

import app.model2.AgentSettings;
import app.model2.Deployment;

import app.net.HttpResponse;

import app.network.HttpException;
import app.network.MalformedRequestException;
import app.network.RequestTask;
import helpers.RequestLogging;
import android.net.Uri;
import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Loads and parses a {@link Deployment} based on a given install ID
 */
public final class GetManagedInstallDetailsTask extends RequestTask {
    /**
     * Inserted into both request paths on the newer route and into the single path on the older
     * one.
     */
    public long managedInstallId;

    @Override
    public Object parse(NetworkTaskRunner networkTaskRunner) {
        try {
            AgentSettings dataStore = K1MobileApplication.dataStore;
            if (dataStore == null) {
                throw new MalformedRequestException("Session info not defined");
            }
            // 17 or more selects the newer managed_install routes and the two-request flow;
            // anything lower falls through to the older /api/mi/ route.
            if (dataStore.retries >= 17) {
                // The query asks the server to include the install and its software. The result of
                // fetchJson is cast to Deployment, so the parser passed here must produce one.
                Deployment deployment = (Deployment) fetchJson(networkTaskRunner, new StringBuilder("/api/managed_install/managed_installs/").append(managedInstallId).toString(), MapsKt.mapOf(new Pair<>("shaping", "managed_install all,software extended")), "MIs", "getManagedInstallDetails", LowercaseJsonParser.INSTANCE);
                String url = new StringBuilder("/api/managed_install/managed_installs/").append(managedInstallId).append("/machines").toString();
                Uri.Builder uriBuilder = networkTaskRunner.getUriBuilder(url);
                // Only one machine row is asked for because just the Count field of the reply is
                // used, which keeps the reply small however many machines the install has.
                uriBuilder.appendQueryParameter("paging", "limit 1 offset 0");
                Uri uri = uriBuilder.build();
                Uri requestUri = uriBuilder.build();
                HttpResponse response = networkTaskRunner.getRequest(requestUri);
                // This call passes true where the add and remove tasks pass false. A failure here
                // stops the task before the machine count is set, even though the install details
                // were already fetched.
                HttpException exception = toException(response, true);
                if (exception != null) {
                    RequestLog.instance.logResponse("getManagedInstallMachines", "get", uri.toString(), exception.response);
                    throw exception;
                }
                RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getManagedInstallMachines", "get");
                // optInt yields 0 when Count is absent, so a missing field reads as zero machines.
                deployment.deployMachinesCount = response.json.optInt("Count");
                return deployment;
            }
            // The older route sends no query parameters and passes an empty string where the newer
            // call passes "MIs".
            Object details = fetchJson(networkTaskRunner, new StringBuilder("/api/mi/").append(managedInstallId).toString(), MapsKt.emptyMap(), "", "getManagedInstallDetails", MachineDetailsParser.INSTANCE);
            return (Deployment) details;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public GetManagedInstallDetailsTask() {
        super(null, 1);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
