/*
 * Finishes login by running a fixed sequence of seven steps, each a triple of a request function,
 * a run condition and a result handler. loadDataFromNetwork builds the shared parameter map and
 * walks the steps in order. For each step whose condition holds, it invokes the request, then
 * passes the JSON body and response to the handler. The first failing response stops the loop with
 * a RequestException. The returned value is the AgentSettings object read from
 * K1MobileApplication.dataStore at the start, which several conditions and handlers receive.
 */
package app.api;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Triple;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import helpers.RequestLogging;
import android.net.Uri;

import app.callback.RequestCallback;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import app.ticket.support.RequestLog;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import request.ApiRequest;

import java.util.Map;

/**
 * Finishes login by running a sequence of API calls.
 */
public final class FinishLoginRequest extends ApiRequest {


  public final KaceApiClient client;
  public final Boolean skipConfiguration;
  public final String currentCode;
  public final app.net.ApiClient httpClient;

  @Override
  public String createCacheKey() {
    AgentSettings info = K1MobileApplication.dataStore;
    // With no data store the key becomes "finishLogin&server=null".
    final String key = "finishLogin&server=" + (info != null ? info.host : null);
    return client.shortenCacheKey(key == null ? "Unknown" : key);
  }

  // Constructor
  public FinishLoginRequest(RequestCallback<AgentSettings> callback, KaceApiClient client,
                            Boolean skipConfiguration, String currentCode, app.net.ApiClient httpClient,
                            Class<AgentSettings> type) {
    super(type, callback);
    this.client = client;
    this.skipConfiguration = skipConfiguration;
    this.currentCode = currentCode;
    this.httpClient = httpClient;
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {
    AgentSettings info = K1MobileApplication.dataStore;

    // A null skipConfiguration is sent as false.
    Map<String, Object> params = MapsKt.mutableMapOf(new Pair[] {
        new Pair<>("skipConfiguration",
            skipConfiguration != null ? skipConfiguration.booleanValue() : false)
    });

    // currentCode is added only when non-null, so the map holds one or two entries.
    if (currentCode != null) {
      params.put("currentCode", currentCode);
    }

    // Each step: (request, should run, result handler)
    Iterable steps = CollectionsKt.listOf(new Triple[] {
        new Triple<>(
            new FetchVersionTask(client, httpClient),
            AlwaysTrueSupplier.instance,
            new SessionRestorer(info, client)),

        new Triple<>(
            new VerifyTwoFactorRequest(client, httpClient, params),
            new VerboseFlagCallable(info),
            new MarkSuccessFunction(client)),

        new Triple<>(
            new AuthResultTask(client, httpClient),
            new ConfigValueTask(client),
            new SessionHeaderHandler(client, info)),

        new Triple<>(
            new UserMeUriProvider(client, httpClient),
            TrueProvider.INSTANCE,
            new UserInfoProcessor(info)),

        new Triple<>(
            new UpdateDataProvider(httpClient),
            TrueProvider2.INSTANCE,
            AppIdSetter.INSTANCE),

        new Triple<>(
            new OwnedQueuesCallable(client, httpClient),
            QueueVisibilityCheck.INSTANCE,
            new QueuesPresenceHandler(info)),

        new Triple<>(
            new UserSearchCallable(client, info, httpClient),
            new HasNoSubscriptionCheck(info),
            new ServerInfoHandler(info))
    });


    for (Triple step : (Iterable<Triple>) steps) {
      // Should we skip this step ?
      if (!((Boolean) ((Function0) step.getSecond()).invoke())) {
        continue;
      }

      // Each request function returns a triple of the URI it called, the HTTP method name and the
      // response.
      Triple ruri = (Triple) ((Function0) step.getFirst()).invoke();
      Uri uri = (Uri) ruri.getFirst();
      String method = (String) ruri.getSecond();
      HttpResponse response = (HttpResponse) ruri.getThird();


      // Steps after a failing one never run, while handlers of earlier steps have already applied
      // their results.
      if (response.statusCode == 200 && response.json != null) {
        RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "finishLogin", method);

        ((Function2) step.getThird()).invoke(response.json, response);
      } else {
        RequestLog.instance.logResponse("finishLogin", method, uri.toString(), response);

        // abort!
        throw new RequestException(client.describeResponseError(response));
      }
    }

    return info;
  }
}
