package app.inventory;

import app.net.HttpResponse;

/**
 * Function adapter.
 */
public final class StashLocationAdapter extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3<Object, Object, Object, org.json.JSONObject> {
    public StashLocationAdapter(Object obj) {
        super(3, obj, MachineInventoryTask.class, "stashLocation", "stashLocation(Lcom/selnenia/kace/common/network/rest/HttpResponse;Lorg/json/JSONObject;Ljava/lang/String;)Lorg/json/JSONObject;", 0);
    }

    @Override
    public final org.json.JSONObject invoke(Object p1, Object p2, Object p3) {
        // No task method is called. The second and third arguments are ignored, and p1 must be an
        // HttpResponse.
        HttpResponse response = (HttpResponse) p1;
        // stashLocation hands back the response's base JSON unchanged.
        return response.json;
    }
}
