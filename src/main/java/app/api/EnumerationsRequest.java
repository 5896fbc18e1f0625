/*
 * Loads the ticket settings for one queue. Settings already stored in the session's enumerations
 * map are returned directly; otherwise they are fetched and put into that map, so a later request
 * for the same queue skips the network.
 */
package app.api;
import org.json.JSONException;
import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.TicketSettings;
import request.ApiRequest;
import java.util.Map;
import java.util.Objects;

/**
 * チケット入力の選択肢リストを取得します。
 */
public final class EnumerationsRequest extends ApiRequest {
    public final KaceApiClient session;
    public final long queueId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        long id;
        TicketSettings settings;
        // The map is keyed by queue id, and a stored value is cast to TicketSettings; a null entry
        // makes requireNonNull throw.
        if (session.enumerations.containsKey(queueId)) {
            id = queueId;
            var obj = session.enumerations.get(id);
            Objects.requireNonNull(obj);
            settings = (TicketSettings) obj;
        } else {
            // The fetch passes 0 as its second argument.
            settings = session.fetchEnumerations(queueId, 0L);
            id = queueId;
            Map enumerations = session.enumerations;
            enumerations.put(id, settings);
        }

        return settings;
    }

    public EnumerationsRequest(RequestCallback<TicketSettings> requestListener, KaceApiClient session, long queueId, Class<TicketSettings> clazz) {
        super(clazz, requestListener);
        this.session = session;
        this.queueId = queueId;
    }

    @Override
    public String createCacheKey() {
        // Before shortening, the key for queue 12 is getEnumerations&queueId=12, so each queue
        // gets its own cache entry.
        var key = session.shortenCacheKey(new StringBuilder().append("getEnumerations&queueId=").append(queueId).toString());
        return key;
    }
}
