package app.api;

import android.content.Intent;

import java.util.Objects;

import app.model2.AgentSettings;
import app.net.ApiClient;
import app.net.AuthenticatedApiClient;
import app.net.HttpResponse;
import app.text.KeyFactory;
import d8.p_2;
import e8.h_2;
import org.json.JSONObject;
import p6.a_2;
import u7.k_2;

/**
 * Applies the server version and, when a login intent is pending, installs its session cookies.
 */
public final class SessionRestorer extends h_2 implements p_2 {
   public final AgentSettings state;
   public final KaceApiClient request;

   @Override
   public final Object g(Object jsonArg, Object responseArg) {
      JSONObject json = (JSONObject)jsonArg;
      HttpResponse response = (HttpResponse)responseArg;
      a_2.f(json, "json");
      a_2.f(response, "<anonymous parameter 1>");
      AgentSettings settings = this.state;
      String version = json.optString("version");
      a_2.e(version, "json.optString(\"version\")");
      // A missing or non-numeric version makes parseInt throw NumberFormatException.
      settings.retries = Integer.parseInt(version);
      // Servers older than version 15 need the legacy mode
      if(this.state.retries < 15) {
         AuthenticatedApiClient httpClient = (AuthenticatedApiClient)this.request.getHttpClient();
         httpClient.legacyMode = true;
      }

      KaceApiClient client = this.request;
      Intent intent = client.intent;
      if(intent != null) {
         String csrf = intent.getStringExtra("csrf");
         String empty = "";
         if(csrf == null) {
            csrf = "";
         }

         String twoFactorExtra = intent.getStringExtra("twoFARequired");
         // Any value but "0" means a second factor is needed; an absent extra counts as "0".
         boolean twoFactorRequired = !a_2.b(twoFactorExtra == null ? "0" : twoFactorExtra, "0");
         AuthenticatedApiClient authClient = (AuthenticatedApiClient)client.getHttpClient();
         String sessionCookieName = authClient.getSessionCookieName();
         Objects.requireNonNull(client.getHttpClient());
         // All stored cookies are dropped first so none from an earlier session remain.
         ApiClient.cookieManager.getCookieStore().removeAll();
         ApiClient sessionClient = client.getHttpClient();
         String host = client.serverHost;
         String session = intent.getStringExtra("session");
         sessionClient.setCookie(host, "kboxid", session == null ? "" : session);
         ApiClient jwtClient = client.getHttpClient();
         String jwtHost = client.serverHost;
         String jwtCookieName = KeyFactory.buildKey(sessionCookieName, "-auth-jwt");
         String jwt = intent.getStringExtra("jwt");
         jwtClient.setCookie(jwtHost, jwtCookieName, jwt != null ? jwt : empty);
         // The CSRF token goes into both a cookie and the client; a missing token becomes empty.
         client.getHttpClient().setCookie(client.serverHost, "KACE_CSRF_TOKEN", csrf);
         authClient.setCsrfToken(csrf);
         client.loggedIn = !twoFactorRequired;
         client.retryCount = 0;
         // Clearing the intent makes these cookies apply only once.
         client.intent = null;
      }

      return k_2.a;
   }

   public SessionRestorer(AgentSettings state, KaceApiClient request) {
      super(2);
      this.state = state;
      this.request = request;
   }
}
