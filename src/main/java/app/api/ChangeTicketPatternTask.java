/*
 * Switches a service desk ticket to another pattern with a PUT that has no body. On status 200 it
 * returns the pattern ID it was given, not a value read from the response. Any other status is
 * logged with the response and raised as a RequestException with the server's error text.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;

public final class ChangeTicketPatternTask extends ApiRequest<Long> {
    public final ServerApi api;
    public final long ticketId;
    public final long patternId;

    public ChangeTicketPatternTask(RequestCallback<Long> cb, ServerApi api, long ticketId, long patternId, Class<Long> clazz) {
        super(clazz, cb);
        this.api = api;
        this.ticketId = ticketId;
        this.patternId = patternId;
    }

    @Override
    public String createCacheKey() {
        // Example: ticket 12 and pattern 4 give "changeTicketPattern&ticketId=12&pattern=4" before
        // shortening.
        return this.api.shortenCacheKey("changeTicketPattern&ticketId=" + this.ticketId + "&pattern=" + this.patternId);
    }

    @Override
    public Long loadDataFromNetwork() throws Exception {
        final Uri uri = this.api.buildUri2("/api/service_desk/tickets/" + this.ticketId + "/switch_pattern/" + patternId);
        // The body is null because the ticket and the pattern both travel only in the path.
        final HttpResponse res = this.api.getHttpClient().put2(uri, null);
        if (res.statusCode != 200) {
            RequestLog.instance.logResponse("changeTicketPattern", "put", uri.toString(), res);
            throw new RequestException(api.describeResponseError(res));
        } else {
            RequestLog.instance.logRequest("changeTicketPattern", "put", uri.toString());
            return patternId;
        }
    }
}
