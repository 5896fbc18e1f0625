package app.inventory;

import app.net.HttpResponse;

import org.json.JSONObject;

/**
 * Function adapter.
 */
public final class MachineResponseAdapterAlt extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3<Object, Object, Object, org.json.JSONObject> {
    /**
     * Same binding as MachineResponseAdapter: handleMachineResponse, forwarded to
     * selectMachineObject.
     */
    public MachineResponseAdapterAlt(Object obj) {
        super(3, obj, MachineInventoryTask.class, "handleMachineResponse", "handleMachineResponse(Lcom/selnenia/kace/common/network/rest/HttpResponse;Lorg/json/JSONObject;Ljava/lang/String;)Lorg/json/JSONObject;", 0);
    }

    @Override
    public org.json.JSONObject invoke(Object p1, Object p2, Object p3) {
        // Casts the receiver to MachineInventoryTask and the arguments to response, JSON and
        // string; a wrong type throws ClassCastException.
        return MachineInventoryTask.selectMachineObject((MachineInventoryTask) receiver, (HttpResponse) p1, (JSONObject) p2, (String) p3);
    }
}
