/*
 * Callback that takes the parsed JSON of a user lookup and copies the single returned user's id,
 * email and full name onto the credentials held in AgentSettings. The HTTP response argument is
 * not used.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.json.JsonParsers;
import app.model2.AgentSettings;
import app.model2.UserInfo;
import app.net.HttpResponse;
import app.paging.Page;
import org.json.JSONObject;

public final class ServerInfoHandler extends Lambda implements Function2 {
   public final AgentSettings state;

   @Override
   public Object invoke(Object jsonArg, Object responseArg) {
      JSONObject json = (JSONObject)jsonArg;
      HttpResponse response = (HttpResponse)responseArg;
      Intrinsics.checkNotNullParameter(json, "json");
      Intrinsics.checkNotNullParameter(response, "<anonymous parameter 1>");
      Page page = JsonParsers.parseUserPage(json);
      // Only a page with exactly one user updates anything; zero or several matches, null items or
      // null credentials leave everything unchanged.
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

      return Unit.INSTANCE;
   }

   public ServerInfoHandler(AgentSettings state) {
      super(2);
      this.state = state;
   }
}
