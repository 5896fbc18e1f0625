package app.network;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import app.api.NetworkTaskRunner;
import app.net.HttpResponse;

import java.util.Map;

import app.ticket.support.RequestLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for one-shot requests: execute runs parse once and stores the outcome in result, which
 * getError reads.
 */
public abstract class RequestTask<E> implements Task {
    /**
     * Holds the constructor's initial value until execute replaces it with Success or Error.
     */
    public Result<? extends E> result;

    /**
     * If the task is an error this function returns the wrapped exception.
     *
     * @return the wrapped exception, or null.
     */
    @Override
    public Throwable getError() {
        final Result<? extends E> r;
        r = this.result;
        final Throwable result;
        if (r instanceof Result.Error) {
            result = ((Result.Error) r).exception;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Runs {@link #parse} and stores its output or the exception it threw.
     *
     * @param runner used to make the request.
     * @return whether the task succeeded
     */
    @Override
    public boolean execute(NetworkTaskRunner runner) {
        Intrinsics.checkNotNullParameter(runner, "runner");
        boolean success;
        try {
            // Catching Exception also turns checked exceptions thrown via sneakyThrow into an
            // Error; a Throwable that is not an Exception still propagates.
            result = new Result.Success<>(parse(runner));
            success = true;
        } catch (Exception e) {
            result = new Result.Error(e);
            success = false;
        }
        return success;
    }

    /**
     * Generates an error message from the response. If the response body is a JSON and there is a
     * 'message', 'error' or 'errorDescription' field, that one will be used as description. If
     * not, the actual body is appended.
     *
     * @param response as returned by the server.
     * @return the generated error message
     */
    public final String buildErrorMessage(HttpResponse response) {
        final StringBuilder errorMsg;
        // For a 404 with {"message":"gone"} the text is "404 - gone".
        errorMsg = new StringBuilder("");
        errorMsg.append(response.statusCode);
        errorMsg.append(" - ");
        boolean foundMsg;
        final JSONObject json;
        json = response.json;
        foundMsg = false;
        if (json != null) {
            String key = null;
            // The first key present wins, in the order message, error, errorDescription.
            if (json.has("message")) {
                key = "message";
            } else if (json.has("error")) {
                key = "error";
            } else if (json.has("errorDescription")) {
                key = "errorDescription";
            }
            if (key != null) {
                try {
                    errorMsg.append(response.json.get(key));
                    foundMsg = true;
                } catch (JSONException e) {
                    foundMsg = false;
                }
            }
        }
        // Without a usable field the raw body follows the dash; a null body leaves just "500 - ".
        if (!foundMsg) {
            if (response.body != null) {
                errorMsg.append(response.body);
            }
        }
        final String s;
        s = errorMsg.toString();
        Intrinsics.checkNotNullExpressionValue(s, "errorMsg.toString()");
        return s;
    }

    /**
     * Makes a GET request and passes the response JSON, or the first element of the array stored
     * under {@code containerKey} if that key is not empty, to the parser.
     */
    public final <T> T fetchJson(final NetworkTaskRunner runner, String url, Map<String, String> args, final String containerKey, final String logTag, final Function1<? super JSONObject, ? extends T> parser) {
        try {
            Intrinsics.checkNotNullParameter(url, "url");
            final Uri.Builder builder;
            builder = runner.getUriBuilder(url);
            for (final Map.Entry<String, String> e : args.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            final Uri uri;
            uri = builder.build();
            final Uri parse;
            final HttpResponse response;
            parse = builder.build();
            Intrinsics.checkNotNullExpressionValue(parse, "builder.build()");
            response = runner.getLoginClient().get2(parse, null);
            Intrinsics.checkNotNullExpressionValue(response, "client.getNoTimeout(uri)");
            final HttpException maybeException;
            // requireJson is true, so response.json is non-null on the success path below.
            maybeException = toException(response, true);
            if (maybeException == null) {
                final RequestLog instance;
                instance = RequestLog.instance;
                final String uriString;
                uriString = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                instance.logRequest(logTag, "get", uriString);
                final JSONObject container;
                if (containerKey.length() > 0) {
                    // Throws JSONException if the key is missing or the array is empty; only index
                    // 0 is used.
                    container = response.json.getJSONArray(containerKey).getJSONObject(0);
                    Intrinsics.checkNotNullExpressionValue(container, "container.getJSONObject(0)");
                } else {
                    container = response.json;
                    Intrinsics.checkNotNullExpressionValue(container, "response.getJson()");
                }
                return parser.invoke(container);
            } else {
                RequestLog instance2;
                instance2 = RequestLog.instance;
                final String uriString2;
                uriString2 = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uriString2, "uri.toString()");
                instance2.logResponse(logTag, "get", uriString2, maybeException.response);
                // Failures are logged with the response before being thrown; successes are logged
                // as requests.
                throw maybeException;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Calls {@link #toException} on the task; bit 2 of {@code defaults} makes requireJson false.
     */
    public static HttpException toExceptionWithDefaults(RequestTask task, HttpResponse response, boolean requireJson, int defaults, Object marker) {
        // defaults 2 or 3 forces requireJson false; defaults 0 or 1 passes it through.
        return task.toException(response, (defaults & 2) != 0 ? false : requireJson);
    }

    /**
     * Checks a HttpResponse for common errors and generates a HttpException if necessary.
     *
     * @param result object to check for errors
     * @param requireJson whether to check for the presence of a valid JSON in the response
     * @return {@code null} if no error has been found, a new HttpException describing the error
     *         otherwise. A successful response without JSON throws a MissingBodyException if
     *         requireJson is set.
     */
    public final HttpException toException(HttpResponse result, final boolean requireJson) {
        final HttpException exception;
        Intrinsics.checkNotNullParameter(result, "result");
        exception = null;
        // Only the listed codes get a subclass; any other status, including 201 or 204, becomes a
        // plain HttpException.
        switch (result.statusCode) {
            case 200: {
                if (requireJson) {
                    if (result.json == null) {
                        // Thrown rather than returned, unlike the error statuses.
                        throw sneakyThrow(new MissingBodyException(this.buildErrorMessage(result), result));
                    }
                }
                return exception;
            }
            case 400: {
                return new BadRequestException(this.buildErrorMessage(result), result);
            }
            case 401: {
                return new UnauthorizedException(this.buildErrorMessage(result), result);
            }
            case 403: {
                return new ForbiddenException(this.buildErrorMessage(result), result);
            }
            case 500: {
                return new ServerErrorException(this.buildErrorMessage(result), result);
            }
            case 404: {
                return new NotFoundException(this.buildErrorMessage(result), result);
            }
            default: {
                return new HttpException(this.buildErrorMessage(result), result);
            }
        }
    }

    /**
     * Bit 1 of defaults replaces the given result with Result.Empty.EMPTY; whichever is chosen
     * must be non-null.
     */
    public RequestTask(Result result, int defaults) {
        super();
        final Result initial;
        if ((defaults & 1) != 0) {
            initial = Result.Empty.EMPTY;
        } else {
            initial = result;
        }
        Intrinsics.checkNotNullParameter(initial, "result");
        this.result = initial;
    }

    /**
     * Fetches the data and constructs the output object from that.
     *
     * @param runner used to make the request.
     * @throws MalformedRequestException if the response could not be understood.
     * @throws JSONException if the response JSON could not be read.
     */
    public abstract E parse(final NetworkTaskRunner runner) throws ApiException, JSONException;

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so any Throwable is rethrown unchanged and the return
        // is never reached.
        throw (T) thrown;
    }
}
