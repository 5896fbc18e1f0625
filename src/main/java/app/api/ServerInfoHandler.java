package app.api;

import app.json.JsonParsers;
import app.model2.AgentSettings;
import app.model2.UserInfo;
import app.net.HttpResponse;
import app.paging.Page;
import d8.p_2;
import e8.h_2;
import org.json.JSONObject;
import p6.a_2;
import u7.k_2;

/**
 * Copies the server's view of the current user into the stored credentials.
 */
public final class ServerInfoHandler extends h_2 implements p_2 {
   public final AgentSettings state;

   @Override
   public final Object g(Object jsonArg, Object responseArg) {
      JSONObject json = (JSONObject)jsonArg;
      HttpResponse response = (HttpResponse)responseArg;
      a_2.f(json, "json");
      a_2.f(response, "<anonymous parameter 1>");
      Page page = JsonParsers.parseUserPage(json);
      // Only a page with exactly one user is applied; none or several leave the credentials
      // untouched, as do null credentials.
      if(page.items != null && page.items.size() == 1) {
         UserInfo parsed = (UserInfo)page.items.get(0);
         UserInfo credentials = this.state.credentials;
         if(credentials != null) {
            credentials.id = parsed.id;
         }

         if(credentials != null) {
            credentials.email = parsed.email;
         }

         if(credentials != null) {
            credentials.fullName = parsed.fullName;
         }
      }

      return k_2.a;
   }

   public ServerInfoHandler(AgentSettings state) {
      super(2);
      this.state = state;
   }
}
