/*
 * Handles the server's version response, then restores a login session handed over in an Intent.
 * The parsed version is stored in the given AgentSettings' retries field and, below 15, switches
 * the HTTP client to legacy mode. If the client still holds an Intent, its session, JWT and CSRF
 * extras replace all stored cookies, the CSRF token is set, and the Intent is cleared so the
 * handoff runs only once.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.net.DefaultApiClient;
import android.content.Intent;

import java.util.Objects;

import app.model2.AgentSettings;
import app.net.ApiClient;
import app.net.HttpResponse;
import org.json.JSONObject;

public final class SessionRestorer extends Lambda implements Function2 {
   public final AgentSettings state;
   public final KaceApiClient request;

   @Override
   public Object invoke(Object jsonArg, Object responseArg) {
      JSONObject json = (JSONObject)jsonArg;
      HttpResponse response = (HttpResponse)responseArg;
      Intrinsics.checkNotNullParameter(json, "json");
      Intrinsics.checkNotNullParameter(response, "<anonymous parameter 1>");
      AgentSettings settings = this.state;
      String version = json.optString("version");
      Intrinsics.checkNotNullExpressionValue(version, "json.optString(\"version\")");
      // optString yields an empty string when version is missing, which parseInt rejects with
      // NumberFormatException, so nothing after this runs.
      settings.retries = Integer.parseInt(version);
      // Servers older than version 15 need the legacy mode
      if(this.state.retries < 15) {
         DefaultApiClient httpClient = (DefaultApiClient)this.request.getHttpClient();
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
         // A missing extra counts as "0"; any other value, such as "1", marks two-factor as
         // pending, so loggedIn ends up false.
         boolean twoFactorRequired = !Intrinsics.areEqual(twoFactorExtra == null ? "0" : twoFactorExtra, "0");
         DefaultApiClient authClient = (DefaultApiClient)client.getHttpClient();
         String sessionCookieName = authClient.getSessionCookieName();
         Objects.requireNonNull(client.getHttpClient());
         // The store is emptied before the new cookies are set, so cookies from an earlier session
         // cannot remain alongside them.
         ApiClient.cookieManager.getCookieStore().removeAll();
         ApiClient sessionClient = client.getHttpClient();
         String host = client.serverHost;
         String session = intent.getStringExtra("session");
         sessionClient.setCookie(host, "kboxid", session == null ? "" : session);
         ApiClient jwtClient = client.getHttpClient();
         String jwtHost = client.serverHost;
         // If getSessionCookieName returns kboxid, the JWT cookie is named kboxid-auth-jwt.
         String jwtCookieName = (sessionCookieName + "-auth-jwt");
         String jwt = intent.getStringExtra("jwt");
         jwtClient.setCookie(jwtHost, jwtCookieName, jwt != null ? jwt : empty);
         client.getHttpClient().setCookie(client.serverHost, "KACE_CSRF_TOKEN", csrf);
         authClient.setCsrfToken(csrf);
         client.loggedIn = !twoFactorRequired;
         client.retryCount = 0;
         client.intent = null;
      }

      return Unit.INSTANCE;
   }

   public SessionRestorer(AgentSettings state, KaceApiClient request) {
      super(2);
      this.state = state;
      this.request = request;
   }
}
