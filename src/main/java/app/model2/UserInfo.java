/*
 * Models a user record and provides UNASSIGNED, a shared placeholder with id 0 and a localised
 * name. Parser.parse copies every key of a JSON object into a map under a lower-cased key. It then
 * reads the id, user name, email, full name and phone numbers from that map. The static
 * initialiser reads a resource string through the application-wide context, so that context must
 * be ready before the class is first used.
 */
package app.model2;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.model.Device;
import app.model.TextHelper;
import app.locale.compat.JsonMapUtils;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class UserInfo extends Device {
    public static final UserInfo UNASSIGNED;
    public String fullName;
    public String email;
    public String homePhone;
    public String workPhone;
    public String mobilePhone;
    public String pager;

    public UserInfo() {
    }

    public static final class Parser {

        public static final UserInfo parse(JSONObject item) {
            UserInfo result = new UserInfo();
            Map<String, Object> itemMap = new LinkedHashMap<>();
            Iterator<String> keys = item.keys();
            while(keys.hasNext()) {
                String it = keys.next();
                Locale locale = Locale.US;
                // Each key passes through TextHelper.toLowerCaseChecked with Locale.US before it
                // is stored, and the reads below all use lower-case keys.
                String defaultLocale = TextHelper.toLowerCaseChecked(Locale.US,"US",it,locale,"this as java.lang.String).toLowerCase(locale)");
                JsonMapUtils.putJsonValue(item, it, "item[it]", itemMap, defaultLocale);
            }

            // The id accepts a Long, an Integer or a numeric String; anything else, including a
            // non-numeric string, gives 0.
            Object obj = itemMap.get("id");
            long id = 0;
            Long l = (Long)(obj instanceof Long ? obj:null);
            if(l == null) {
                Integer integer = (Integer)(obj instanceof Integer ? obj:null);
                if(integer != null) {
                    id = integer.intValue();
                } else {
                    String str = (String)(obj instanceof String ? obj:null);
                    if (str != null) {
                        Long valueOf = StringsKt.toLongOrNull(str);
                        id = valueOf != null ? valueOf:0;
                    } else if (l != null) {
                        id = l;
                    }
                }
            } else {
                id = l;
            }
            result.id = id;
            obj = itemMap.get("user_name");
            String str = (String)(obj instanceof String ? obj:null);
            // displayName is "" when user_name is absent or not a string.
            if(str == null) {
                str = "";
            }
            result.displayName = str;
            obj = itemMap.get("email");
            // The email and phone fields stay null, not "", when absent or not strings.
            result.email = (String)(obj instanceof String ? obj:null);
            obj = itemMap.get("full_name");
            String fullName = (String)(obj instanceof String ? obj:null);
            // A missing or empty full_name falls back to the display name: {"user_name":"tech1"}
            // gives fullName "tech1".
            result.fullName = fullName == null || fullName.length() <= 0 ? result.displayName : fullName;
            obj = itemMap.get("home_phone");
            result.homePhone = (String)(obj instanceof String ? obj:null);
            obj = itemMap.get("work_phone");
            result.workPhone = (String)(obj instanceof String ? obj:null);
            obj = itemMap.get("mobile_phone");
            result.mobilePhone = (String)(obj instanceof String ? obj:null);
            obj = itemMap.get("pager");
            result.pager = (String)(obj instanceof String ? obj:null);
            return result;
        }
    }

    static {
        // UNASSIGNED is one shared instance with public fields, so a change to it is seen by every
        // place that uses the placeholder.
        UserInfo unassigned = new UserInfo();
        String string = K1MobileApplication.appContext.getString(R.string.unassignedPlaceholder);
        unassigned.displayName = string;
        unassigned.id = 0L;
        UNASSIGNED = unassigned;
    }
}
