/*
 * Stateless Kotlin one-argument lambda: it casts its argument to a JSONObject, creates an empty
 * RunningProcess and lets JsonParsers.fillSoftwareInfo fill it in. The shared INSTANCE can be
 * reused for every entry.
 */
package app.inventory;

import app.json.JsonParsers;
import app.model2.RunningProcess;

import org.json.JSONObject;

/**
 * Parses a running process entry with the shared software info parser.
 */
public final class SoftwareItemDefaultParser extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final SoftwareItemDefaultParser INSTANCE = new SoftwareItemDefaultParser();

    public SoftwareItemDefaultParser() {
        super(1);
    }

    @Override
    public Object invoke(final Object param) {
        final JSONObject it = (JSONObject) param;

        RunningProcess res = new RunningProcess();
        JsonParsers.fillSoftwareInfo(it, res);
        return res;
    }
}
