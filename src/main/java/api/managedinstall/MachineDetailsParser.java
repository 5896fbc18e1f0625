/*
 * Parses a managed install JSON object into a new Deployment by delegating the field mapping to
 * JsonParsers.fillInstallTask; GetManagedInstallDetailsTask uses the shared INSTANCE on the older
 * route.
 */
package api.managedinstall;

import app.json.JsonParsers;

import app.model2.Deployment;

import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class MachineDetailsParser extends Lambda implements Function1 {
    public static final MachineDetailsParser INSTANCE = new MachineDetailsParser();

    public MachineDetailsParser() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // An argument that is not a JSONObject fails this cast with ClassCastException.
        JSONObject json = (JSONObject) obj;
        Deployment deployment = new Deployment();
        JsonParsers.fillInstallTask(json, deployment);
        return deployment;
    }
}
