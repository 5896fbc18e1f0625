/*
 * Fetches a machine's running-process data and returns it as a RunningProcess. The stored
 * session's retries value selects the API: at 8 or more, it calls the inventory processes path
 * with a single shaping parameter and parses entries with SoftwareItemParser; below 8, it calls
 * the older machine service path with no parameters and uses SoftwareItemDefaultParser. Both
 * branches go through fetchJson with the same getRunningProcessDetails label.
 */
package app.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.api.NetworkTaskRunner;
import app.model2.AgentSettings;
import app.model2.RunningProcess;
import app.network.MalformedRequestException;
import app.network.RequestTask;

/**
 * Retrieves the running processes of a machine.
 */
public final class RunningProcessesRequest extends RequestTask {
    public long machineId = 0;
    
    @Override
    public Object parse(final NetworkTaskRunner runner) throws MalformedRequestException {
        AgentSettings st = K1MobileApplication.dataStore;
        if (st == null) {
            throw new MalformedRequestException("Session info not defined");
        }
        boolean newApi = (st.retries >= 8);

        Object result;
        if (newApi) {
            StringBuilder builder = new StringBuilder();
            // Example: machineId 7 with retries 8 gives /api/inventory/processes/7, while retries
            // 7 gives /api/machine/service/7.
            String url = builder.append("/api/inventory/processes/").append(machineId).toString();

            result = fetchJson(runner,
                    url,
                    kotlin.collections.MapsKt.mapOf(new kotlin.Pair("shaping", "startup_programs all,label limited")),
                    "Processes",
                    "getRunningProcessDetails",
                    SoftwareItemParser.INSTANCE
            );
        } else {
            StringBuilder builder = new StringBuilder();
            String url = builder.append("/api/machine/service/").append(machineId).toString();
            result = this.fetchJson(runner, url, kotlin.collections.MapsKt.emptyMap(), "", "getRunningProcessDetails", SoftwareItemDefaultParser.INSTANCE);
        }
        return (RunningProcess) result;
    }

    public RunningProcessesRequest() {
        super(null, 1);
    }
}
