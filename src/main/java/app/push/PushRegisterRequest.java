/*
 * Registers a device's push token with the server. parse builds a JSON body from the constructor
 * fields, fixed values and the device's Build properties, and POSTs it to /mobile_device through
 * the runner's session. RequestTask turns the response into an HttpException, or null on success.
 * On success it logs the request and returns true. Otherwise it logs the response and throws, and
 * every throwable leaves through rethrow unchecked.
 */
package app.push;

import android.net.Uri;
import android.os.Build;

import app.api.NetworkTaskRunner;
import app.network.HttpException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;
import app.util.AppUtils;

import java.util.Map;

import org.json.JSONObject;

public final class PushRegisterRequest
extends RequestTask {
    public final String token;
    public final long apiVersion;
    public final String protocol;
    public final String serial;
    public final String user;
    public final boolean endUser;
    public final long organization;

    @Override
    public Object parse(NetworkTaskRunner runner) {
        try {
            // The array size, sixteen, must match the highest index filled plus one, or mapOf gets
            // a null entry.
            kotlin.Pair[] pairs = new kotlin.Pair[16];
            pairs[0] = new kotlin.Pair<>("k1_api_version", this.apiVersion);
            pairs[1] = new kotlin.Pair<>("k1_protocol", this.protocol);
            // Sends the negation of endUser as a string, so endUser true becomes "false".
            pairs[2] = new kotlin.Pair<>("end_user", String.valueOf(!this.endUser));
            pairs[3] = new kotlin.Pair<>("serial", this.serial);
            pairs[4] = new kotlin.Pair<>("user", this.user);
            pairs[5] = new kotlin.Pair<>("org", this.organization);
            pairs[6] = new kotlin.Pair<>("token", this.token);
            pairs[7] = new kotlin.Pair<>("protocol", "firebase");
            pairs[8] = new kotlin.Pair<>("product", Build.PRODUCT);
            pairs[9] = new kotlin.Pair<>("device", Build.DEVICE);
            pairs[10] = new kotlin.Pair<>("manufacturer", Build.MANUFACTURER);
            pairs[11] = new kotlin.Pair<>("brand", Build.BRAND);
            pairs[12] = new kotlin.Pair<>("model", Build.MODEL);
            // Release and codename joined as release(codename), for example "13(REL)".
            String osVersion = Build.VERSION.RELEASE + "(" + Build.VERSION.CODENAME + ")";
            pairs[13] = new kotlin.Pair<>("os_version", osVersion);
            pairs[14] = new kotlin.Pair<>("app", AppUtils.getAppVersion());
            pairs[15] = new kotlin.Pair<>("bundle", "quest");
            // mapOf keeps the last pair for a repeated key; all sixteen keys here differ.
            Map map = kotlin.collections.MapsKt.mapOf(pairs);
            JSONObject body = new JSONObject(map);
            Uri uri = runner.getSession().buildUri2("/mobile_device");
            // A null result means the response counts as a success.
            HttpException exception = RequestTask.toExceptionWithDefaults(this, runner.postRequest(uri, body), false, 2, null);
            if (exception == null) {
                helpers.RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "registerPushServices", "post");
                return Boolean.TRUE;
            }
            RequestLog requestLog = RequestLog.instance;
            String uriString = uri.toString();
            requestLog.logResponse("registerPushServices", "post", uriString, exception.response);
            // This throw is caught just below and rethrown unchanged.
            throw exception;
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw never runs; it only shows the compiler that the
            // method ends here.
            throw rethrow(thrown);
        }
    }

    public PushRegisterRequest(String token, long apiVersion, String protocol, String serial, String user, boolean endUser, long organization) {
        super(null, 1);
        this.token = token;
        this.apiVersion = apiVersion;
        this.protocol = protocol;
        this.serial = serial;
        this.user = user;
        this.endUser = endUser;
        this.organization = organization;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original Throwable, checked or not, is thrown as is.
        throw (T) thrown;
    }
}
