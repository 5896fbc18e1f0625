/*
 * Takes a JSON object and records in AgentSettings.strict whether its "Queues" array has any
 * entries. The second argument is not used.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.model2.AgentSettings;
import org.json.JSONArray;
import org.json.JSONObject;

public final class QueuesPresenceHandler extends Lambda implements Function2 {
    public final AgentSettings state;

    public QueuesPresenceHandler(AgentSettings agentSettings) {
        super(2);
        this.state = agentSettings;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        JSONObject jSONObject = (JSONObject) o;
        JSONArray optJSONArray = jSONObject.optJSONArray("Queues");
        // A missing "Queues" key or an empty array sets strict to false; one or more entries set
        // it to true.
        this.state.strict = (optJSONArray != null ? optJSONArray.length() : 0) > 0;
        return Unit.INSTANCE;
    }
}
