package app.notifications;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;

import d8.l_2;

import e8.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import l8.h_2;
import l8.m_2;

import u7.f_2;

// Opens asset and machine links inside the app; returns whether the link was handled.
public final class UriOpenHandler extends g_2 implements l_2 {
   /**
    * Only query entries that yield both a key and a value become params. For "ID=42&x", only (ID,
    * 42) is kept.
    */
   @Override
   public Object j(Object o) {
      Uri uri = (Uri) o;
      UserNotificationsFragment fragment = (UserNotificationsFragment) this.m;
      boolean opened = false;
      String query = null;
      if (uri != null) {
         query = uri.getQuery();
      }

      // A null uri, or one without a query, gives no params, so the id below falls back to 0.
      if (query == null) {
         query = "";
      }

      List<String> queryParts = m_2.A(query, new String[]{"&"}, false, 0, 6);
      List<f_2> params = new ArrayList<>();
      Iterator<String> partIterator = queryParts.iterator();

      while (partIterator.hasNext()) {
         List<String> keyValue = m_2.A(partIterator.next(), new String[]{"="}, false, 0, 6);
         if (keyValue.size() > 1) {
            params.add(new f_2<>(keyValue.get(0), keyValue.get(1)));
         }
      }

      String path = uri != null ? uri.getPath() : null;
      if (path != null) {
         // Each hash case also checks equals, so only the exact paths "/license.php" and
         // "/machine.php" open a screen. Any other path returns false.
         switch (path.hashCode()) {
         case 1129738940:
            if (path.equals("/license.php")) {
               // The first "ID" parameter is used. Without one, the id text is "0".
               f_2 idParam = null;
               for (f_2 param : params) {
                  if (p6.a_2.b(param.l, "ID")) {
                     idParam = param;
                     break;
                  }
               }

               String idText = idParam != null ? (String) idParam.m : null;
               if (idText == null) {
                  idText = "0";
               }

               FragmentActivity activity = fragment.u0();
               Object idValue = idText;
               Long longId = idValue instanceof Long ? (Long) idValue : null;
               long id = 0L;
               if (longId != null) {
                  id = longId;
               } else if (idValue instanceof Integer) {
                  id = (Integer) idValue;
               } else {
                  // When parsing yields null, id stays 0. For example, "ID=abc" opens id 0.
                  Long parsed = h_2.d(idText);
                  if (parsed != null) {
                     id = parsed;
                  }
               }

               // License links open AssetActivity. Machine links below open MachineActivity.
               AssetActivity.AssetLauncher.start(activity, id, "");
               opened = true;
            }
            break;
         case 1552662466:
            if (path.equals("/machine.php")) {
               f_2 idParam = null;
               for (f_2 param : params) {
                  if (p6.a_2.b(param.l, "ID")) {
                     idParam = param;
                     break;
                  }
               }

               String idText = idParam != null ? (String) idParam.m : null;
               if (idText == null) {
                  idText = "0";
               }

               MachineActivity.Companion companion = MachineActivity.companion;
               FragmentActivity activity = fragment.u0();
               Object idValue = idText;
               Long longId = idValue instanceof Long ? (Long) idValue : null;
               long id = 0L;
               if (longId != null) {
                  id = longId;
               } else if (idValue instanceof Integer) {
                  id = (Integer) idValue;
               } else {
                  Long parsed = h_2.d(idText);
                  if (parsed != null) {
                     id = parsed;
                  }
               }

               MachineActivity.Companion.start$default(companion, activity, id, "", false, 8);
               opened = true;
            }
         }
      }

      return opened;
   }

   /**
    * The receiver must be a UserNotificationsFragment, because j casts the stored receiver back to
    * that type.
    */
   public UriOpenHandler(Object receiver) {
      super(1, receiver, UserNotificationsFragment.class, "openItemOverride", "openItemOverride(Landroid/net/Uri;)Z", 0);
   }
}
