package app.inventory;

import app.net.HttpResponse;

import org.json.JSONObject;

/**
 * Function adapter.
 */
public final class CountResponseAdapterFifth extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3<Object, Object, Object, org.json.JSONObject> {
    /**
     * Same binding as CountResponseAdapter: handleCountResponse, forwarded to putMachineCount.
     */
    public CountResponseAdapterFifth(Object obj) {
        super(3, obj, MachineInventoryTask.class, "handleCountResponse", "handleCountResponse(Lcom/selnenia/kace/common/network/rest/HttpResponse;Lorg/json/JSONObject;Ljava/lang/String;)Lorg/json/JSONObject;", 0);
    }

    @Override
    public org.json.JSONObject invoke(Object p1, Object p2, Object p3) {
        // Casts the receiver to MachineInventoryTask and the arguments to response, JSON and
        // string; a wrong type throws ClassCastException.
        return MachineInventoryTask.putMachineCount((MachineInventoryTask) receiver, (HttpResponse) p1, (JSONObject) p2, (String) p3);
    }
}
