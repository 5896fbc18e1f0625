/*
 * Takes a link tapped inside a notification and splits its query into name/value pairs. For the
 * paths /license.php and /machine.php it opens the asset or machine screen for the ID parameter
 * and returns true. Any other path, or a null Uri, returns false.
 */
package app.notifications;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;



// Opens asset and machine links inside the app; returns whether the link was handled.
public final class UriOpenHandler extends FunctionReferenceImpl implements Function1 {
   @Override
   public Object invoke(Object o) {
      Uri uri = (Uri) o;
      UserNotificationsFragment fragment = (UserNotificationsFragment) this.receiver;
      boolean opened = false;
      String query = null;
      if (uri != null) {
         query = uri.getQuery();
      }

      if (query == null) {
         query = "";
      }

      // Pieces without '=' are dropped, and only the first two parts are kept, so "a=b=c" gives
      // ("a","b"). For example, "ID=42&x" yields [("ID","42")]. A null Uri gives the empty query,
      // whose single empty piece adds nothing.
      List<String> queryParts = StringsKt.split(query, new String[]{"&"}, false, 0);
      List<Pair> params = new ArrayList<>();
      Iterator<String> partIterator = queryParts.iterator();

      while (partIterator.hasNext()) {
         List<String> keyValue = StringsKt.split(partIterator.next(), new String[]{"="}, false, 0);
         if (keyValue.size() > 1) {
            params.add(new Pair<>(keyValue.get(0), keyValue.get(1)));
         }
      }

      String path = uri != null ? uri.getPath() : null;
      if (path != null) {
         // The case is picked by the path's hashCode and then confirmed with equals. A different
         // path with a matching hash falls through with opened still false.
         switch (path.hashCode()) {
         case 1129738940:
            if (path.equals("/license.php")) {
               Pair idParam = null;
               // The first ID parameter wins when the query repeats it, and the name match is
               // case-sensitive.
               for (Pair param : params) {
                  if (Intrinsics.areEqual(param.getFirst(), "ID")) {
                     idParam = param;
                     break;
                  }
               }

               String idText = idParam != null ? (String) idParam.getSecond() : null;
               if (idText == null) {
                  idText = "0";
               }

               FragmentActivity activity = fragment.requireActivity();
               Object idValue = idText;
               Long longId = idValue instanceof Long ? (Long) idValue : null;
               long id = 0L;
               if (longId != null) {
                  id = longId;
               } else if (idValue instanceof Integer) {
                  id = (Integer) idValue;
               } else {
                  // The id comes from toLongOrNull on the text. A missing ID (the "0" default) or
                  // unparseable text such as "abc" gives 0, while "42" gives 42. The screen is
                  // opened in every case.
                  Long parsed = StringsKt.toLongOrNull(idText);
                  if (parsed != null) {
                     id = parsed;
                  }
               }

               AssetActivity.AssetLauncher.start(activity, id, "");
               opened = true;
            }
            break;
         case 1552662466:
            if (path.equals("/machine.php")) {
               // Same ID lookup and parsing as the license branch, but it launches
               // MachineActivity.
               Pair idParam = null;
               for (Pair param : params) {
                  if (Intrinsics.areEqual(param.getFirst(), "ID")) {
                     idParam = param;
                     break;
                  }
               }

               String idText = idParam != null ? (String) idParam.getSecond() : null;
               if (idText == null) {
                  idText = "0";
               }

               FragmentActivity activity = fragment.requireActivity();
               Object idValue = idText;
               Long longId = idValue instanceof Long ? (Long) idValue : null;
               long id = 0L;
               if (longId != null) {
                  id = longId;
               } else if (idValue instanceof Integer) {
                  id = (Integer) idValue;
               } else {
                  Long parsed = StringsKt.toLongOrNull(idText);
                  if (parsed != null) {
                     id = parsed;
                  }
               }

               MachineActivity.launch(activity, id, "");
               opened = true;
            }
         }
      }

      return opened;
   }

   /**
    * The receiver must be a UserNotificationsFragment, because invoke casts the stored receiver back to
    * that type.
    */
   public UriOpenHandler(Object receiver) {
      // Registers this as a one-argument reference to openItemOverride on the given receiver,
      // which invoke reads back through this.receiver.
      super(1, receiver, UserNotificationsFragment.class, "openItemOverride", "openItemOverride(Landroid/net/Uri;)Z", 0);
   }
}
