package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import error.RequestException;
import app.ticket.support.RequestLog;
import app.model2.AgentSettings;
import net.ApiClient;
import app.net.HttpResponse;
import request.ApiRequest;
import util.UriLogging;

import java.util.Map;

/**
 * Finishes login by running a sequence of API calls.
 */
public final class FinishLoginRequest extends ApiRequest {


  public final KaceApiClient client;
  public final Boolean skipConfiguration;
  public final String currentCode;
  public final ApiClient httpClient;

  @Override
  public String createCacheKey() {
    AgentSettings info = K1MobileApplication.dataStore;
    final String key = "finishLogin&server=" + (info != null ? info.host : null);
    return client.shortenCacheKey(key == null ? "Unknown" : key);
  }

  // Constructor
  public FinishLoginRequest(RequestCallback<AgentSettings> callback, KaceApiClient client,
                            Boolean skipConfiguration, String currentCode, ApiClient httpClient,
                            Class<AgentSettings> type) {
    super(type, callback);
    this.client = client;
    this.skipConfiguration = skipConfiguration;
    this.currentCode = currentCode;
    this.httpClient = httpClient;
  }

  /**
   * Runs the login steps in the listed order. Each step's check is evaluated just before that
   * step, so it can see changes that earlier handlers made to info.
   */
  @Override
  public Object loadFromNetwork() throws RequestException {
    AgentSettings info = K1MobileApplication.dataStore;

    // A null skipConfiguration is sent as false. currentCode is added only when present.
    Map<String, Object> params = v7.m_2.h(new u7.f_2[] {
        new u7.f_2<>("skipConfiguration",
            skipConfiguration != null ? skipConfiguration.booleanValue() : false)
    });

    if (currentCode != null) {
      params.put("currentCode", currentCode);
    }

    // Each step: (request, should run, result handler)
    Iterable steps = d.c_2.i(new u7.i_2[] {
        new u7.i_2<>(
            new FetchVersionTask(client, httpClient),
            AlwaysTrueSupplier.instance,
            new SessionRestorer(info, client)),

        new u7.i_2<>(
            new VerifyTwoFactorRequest(client, httpClient, params),
            new ResultRequest(info),
            new MarkSuccessFunction(client)),

        new u7.i_2<>(
            new AuthResultTask(client, httpClient),
            new ConfigValueTask(client),
            new SessionHeaderHandler(client, info)),

        new u7.i_2<>(
            new UserMeUriProvider(client, httpClient),
            TrueProvider.INSTANCE,
            new UserInfoProcessor(info)),

        new u7.i_2<>(
            new KaceGoUpdateDataProvider(httpClient),
            TrueProvider2.INSTANCE,
            AppIdSetter.INSTANCE),

        new u7.i_2<>(
            new OwnedQueuesCallable(client, httpClient),
            QueueVisibilityCheck.INSTANCE,
            new QueuesPresenceHandler(info)),

        new u7.i_2<>(
            new UserSearchCallable(client, info, httpClient),
            new HasNoSubscriptionCheck(info),
            new ServerInfoHandler(info))
    });


    // The first step whose response is not a 200 with JSON aborts the loop with RequestException.
    // Handlers of earlier steps have already run, so their changes to info stay in place.
    for (u7.i_2 step : (Iterable<u7.i_2>) steps) {
      // Should we skip this step ?
      if (!((Boolean) ((d8.a_2) step.m).b())) {
        continue;
      }

      // Running a step yields a triple of URI, HTTP method and response. These are used for
      // logging and for the result handler.
      u7.i_2 ruri = (u7.i_2) ((d8.a_2) step.l).b();
      Uri uri = (Uri) ruri.l;
      String method = (String) ruri.m;
      HttpResponse response = (HttpResponse) ruri.n;


      if (response.statusCode == 200 && response.json != null) {
        UriLogging.logUri(uri, "uri.toString()", RequestLog.instance, "finishLogin", method);

        ((d8.p_2) step.n).g(response.json, response);
      } else {
        RequestLog.instance.logResponse("finishLogin", method, uri.toString(), response);

        // abort!
        throw new RequestException(client.describeResponseError(response));
      }
    }

    // Returns the shared data store object that the handlers updated in place.
    return info;
  }
}
