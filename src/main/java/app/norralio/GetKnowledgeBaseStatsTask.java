/*
 * Fetches the number of knowledge base articles and returns it in the id field of an IdHolder. The
 * endpoint and the JSON key depend on the stored session: newer servers are queried through the
 * article list with a one-item page and answer with "Count", older ones through a stats path
 * answering with "kb_count".
 */
package app.norralio;

import android.net.Uri;

import app.api.NetworkTaskRunner;
import app.model2.AgentSettings;
import app.model2.IdHolder;
import app.net.HttpResponse;
import app.network.HttpException;
import app.network.MalformedRequestException;
import app.network.MissingBodyException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.json.JSONObject;

/**
 * Fetch knowledge base article count.
 */
public final class GetKnowledgeBaseStatsTask extends RequestTask<IdHolder> {
	@Override
	public IdHolder parse(NetworkTaskRunner runner) {
		try {
			AgentSettings session = K1MobileApplication.dataStore;
			if (session == null) {
				throw new MalformedRequestException("Session needed for network calls");
			}
			// A session.retries value above 6 selects the article-list endpoint.
			boolean isV7 = session.retries > 6;
			Uri.Builder uriBuilder;
			if (isV7) {
				uriBuilder = runner.getUriBuilder("/api/knowledge/articles");
				// A one-item page is enough because only the total "Count" is read from the body.
				uriBuilder.appendQueryParameter("paging", "limit 1");
			} else {
				uriBuilder = runner.getUriBuilder(session.active ? "/api/mykbarticles/stats" : "/api/norralio/stats");
			}
			Uri uri = uriBuilder.build();
			HttpResponse response = runner.getRequest(uri);
			// Errors are logged with the response and thrown before any JSON is read.
			HttpException ex = toException(response, true);
			if (ex != null) {
				RequestLog.instance.logResponse("getKnowledgeBaseStatistics", "get", uri.toString(), ex.response);
				throw ex;
			}
			RequestLog.instance.logRequest("getKnowledgeBaseStatistics", "get", uri.toString());
			IdHolder stats;
			if (isV7) {
				JSONObject json = response.json;
				// On this branch a missing JSON body becomes a MissingBodyException instead of a
				// null result.
				if (json == null) {
					stats = null;
				} else {
					stats = new IdHolder();
					stats.id = json.getLong("Count");
				}
				if (stats == null) {
					throw new MissingBodyException("Expected KB article count", response);
				}
			} else {
				JSONObject json = response.json;
				stats = new IdHolder();
				// The stats path is /api/mykbarticles/stats when session.active is set, otherwise
				// /api/norralio/stats.
				stats.id = json.getLong("kb_count");
			}
			return stats;
		} catch (Exception e) {
			// Rethrows the original exception, checked or not, without wrapping it.
			throw GetKnowledgeBaseStatsTask.<RuntimeException>sneakyThrow(e);
		}
	}

	public GetKnowledgeBaseStatsTask() {
		super(null, 1);
	}

	// Lets checked exceptions pass through without being declared.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable error) throws E {
		throw (E) error;
	}
}
