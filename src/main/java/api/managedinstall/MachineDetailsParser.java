package api.managedinstall;

import functions.Callback;

import app.json.JsonParsers;

import lambdas.BaseCallable;

import app.model2.Deployment;

import org.json.JSONObject;

/**
 * Turns one JSON object into a Deployment through JsonParsers.
 */
public final class MachineDetailsParser extends BaseCallable implements Callback {
    public static final MachineDetailsParser INSTANCE = new MachineDetailsParser();

    public MachineDetailsParser() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        JSONObject json = (JSONObject) obj;
        // A new Deployment per call keeps the shared INSTANCE free of state between parses.
        Deployment deployment = new Deployment();
        JsonParsers.parseDeployment(json, deployment);
        return deployment;
    }
}
