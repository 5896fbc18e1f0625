/*
 * Runs a fixed sequence of GET requests and folds their responses into one JSONObject. Each Step
 * names a URL, query arguments, a key and a handler. executeSteps sends the steps in array order
 * and checks each response with RequestTask.toException. It passes each handler the response, the
 * object the previous handler returned and the step's key. A failing step logs its response and
 * ends the chain with its HttpException; otherwise the last handler's result is returned, and any
 * exception raised while parse runs becomes a Result.Error through RequestTask.execute.
 */
package app.network;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import app.api.NetworkTaskRunner;
import app.net.HttpResponse;

import java.util.Map;

import app.ticket.support.RequestLog;

import org.json.JSONObject;

public abstract class MultiStepRequest<E> extends RequestTask<E> {
    /**
     * A single step of a multi-step request which makes exactly one request to the server and
     * extracts a JSONObject from the response.
     * <p>
     * Prior to sending the request {@link #args} will be transformed into URL query parameters. Then
     * the response object received from the server will be processed by the handler
     * <p>
     * The handler receives the response, the JSONObject built by the previous steps and the
     * {@link #key}.
     */
    public static final class Step extends Object {
        public final String url;

        public final Map<String, String> args;

        public final String key;

        public final Function3<HttpResponse, JSONObject, String, JSONObject> handler;

        /**
         * Only url is checked for null; the cast just narrows the wildcard types and has no effect
         * at run time because generics are erased.
         */
        public Step(String url, Map<String, String> args, String key, Function3<? super HttpResponse, ? super JSONObject, ? super String, ? extends JSONObject> handler) {
            super();
            Intrinsics.checkNotNullParameter(url, "url");
            this.url = url;
            this.args = args;
            this.key = key;
            this.handler = (Function3<HttpResponse, JSONObject, String, JSONObject>) handler;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Step)) {
                return false;
            }
            Step step = (Step) obj;
            if (!Intrinsics.areEqual(url, step.url)) {
                return false;
            }
            if (!Intrinsics.areEqual(args, step.args)) {
                return false;
            }
            if (!Intrinsics.areEqual(key, step.key)) {
                return false;
            }
            if (!Intrinsics.areEqual(handler, step.handler)) {
                return false;
            }
            return true;
        }

        /**
         * Needs all four fields non-null, since each one's hashCode is called directly, while
         * equals compares through the null-tolerant Intrinsics.areEqual.
         */
        @Override
        public int hashCode() {
            int result;
            result = url.hashCode();
            result = (31 * result) + args.hashCode();
            result = (31 * result) + key.hashCode();
            return (31 * result) + handler.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb;
            sb = new StringBuilder("Step(");
            sb.append("url=");
            sb.append(url);
            sb.append(", ");
            sb.append("args=");
            sb.append(args);
            sb.append(", ");
            sb.append("key=");
            sb.append(key);
            sb.append(", ");
            sb.append("handler=");
            sb.append(handler);
            sb.append(')');
            return sb.toString();
        }
    }

    public final JSONObject executeSteps(final NetworkTaskRunner runner, final Step[] steps) {
        try {
            HttpResponse firstResult;
            firstResult = null;
            JSONObject result2;
            result2 = null;
            // Steps run strictly in array order; result2 carries each handler's output into the
            // next step and is null for the first one.
            for (Step element : steps) {
                Step step;
                step = element;
                final Uri.Builder builder;
                builder = runner.getUriBuilder(step.url);
                // args must be non-null; each entry becomes one query parameter, so {id=7} adds
                // id=7 to the URI built from the runner's builder for step.url.
                for (final Map.Entry<String, String> e : step.args.entrySet()) {
                    builder.appendQueryParameter(e.getKey(), e.getValue());
                }
                final Uri uri;
                uri = builder.build();
                final HttpResponse result;
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                result = runner.getLoginClient().get2(uri, null);
                Intrinsics.checkNotNullExpressionValue(result, "client.getNoTimeout(uri)");
                // Only the first response is kept, so it can be attached to the
                // MissingBodyException if no handler produces a JSONObject.
                if (firstResult == null) {
                    firstResult = result;
                }
                HttpException maybeException;
                // With requireJson true, a 200 without JSON is thrown from inside toException; any
                // other status comes back here as an exception object instead.
                maybeException = toException(result, true);
                if (maybeException == null) {
                    final RequestLog instance;
                    instance = RequestLog.instance;
                    final String uriString;
                    uriString = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                    instance.logRequest("getKnowledgeBaseStatistics", "get", uriString);
                    // The handler's return value replaces the running object, so a step can extend
                    // or rebuild it, and returning null drops what earlier steps built.
                    result2 = step.handler.invoke(result, result2, step.key);
                } else {
                    final RequestLog instance2;
                    instance2 = RequestLog.instance;
                    final String uriString2;
                    uriString2 = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString2, "uri.toString()");
                    instance2.logResponse("FetchMachineDetailsTask", "get", uriString2, maybeException.response);
                    // Stops the remaining steps; sneakyThrow lets this checked exception leave a
                    // method that declares none.
                    throw maybeException;
                }
            }
            // Example: two steps whose handlers return J1 and then J2 give J2, and if the last
            // returns null the call fails here with the first step's response; an empty steps
            // array leaves firstResult null, so checkNotNull fails first.
            if (result2 == null) {
                Intrinsics.checkNotNull(firstResult);
                throw new MissingBodyException("No JSON Body in server response", firstResult);
            }
            return result2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public MultiStepRequest() {
        // Defaults value 1 makes RequestTask ignore the null result and start from
        // Result.Empty.EMPTY, since 1 & 1 is non-zero.
        super(null, 1);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call and the cast is erased, so the original
        // throwable is thrown unchanged; the return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
