/*
 * Builds a Service from one record of the inventory service endpoint; ServiceDetailsTask hands the
 * shared INSTANCE to fetchJson. The record is first turned into a map by
 * JsonParsing.toLowerCaseKeyMap and is then queried only with lower-case keys. Each text field
 * passes an instanceof String check, so a value of another type counts as missing. The id and
 * threat fields go through the JsonParsing numeric helpers with 0 as the default.
 */
package app.inventory;

import app.model2.Service;
import app.util.UriStreams.JsonParsing;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.json.JSONArray;
import org.json.JSONObject;

// Maps a service record of the inventory API to a Service; missing text values become "".
public final class ServiceDetailMapper extends Lambda<Service> implements Function1<JSONObject, Service> {
   /**
    * The mapper holds no state, so one shared instance serves every call.
    */
   public static final ServiceDetailMapper INSTANCE = new ServiceDetailMapper();

   @Override
   public final Service invoke(JSONObject item) {
      Intrinsics.checkNotNullParameter(item, "it");
      Service service = new Service();
      Map<String, Object> map = JsonParsing.toLowerCaseKeyMap(item);
      // The default handed to toLongOrDefault is 0L.
      service.id = JsonParsing.toLongOrDefault(map.get("id"), 0L);
      Object value = map.get("display_name");
      String text;
      // A number or JSONObject.NULL fails this check and is handled as if display_name were
      // absent.
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      // Falls back to "name" when there is no display name.
      if(text == null) {
         // An empty display_name string is not null, so it is kept and name is never read.
         value = map.get("name");
         if(value instanceof String) {
            text = (String)value;
         } else {
            text = null;
         }

         if(text == null) {
            text = "";
         }
      }

      service.name = text;
      // The created and modified values are copied as raw text; nothing parses them as dates.
      value = map.get("created");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.created = text;
      value = map.get("modified");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.modified = text;
      value = map.get("startup_type");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.startupType = text;
      value = map.get("status");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.status = text;
      value = map.get("description");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.description = text;
      value = map.get("logon_as_user");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.logonAsUser = text;
      // This field is kept only when the server sends it as a string; a JSON boolean fails the
      // instanceof check and yields "".
      value = map.get("can_interact_with_desktop");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.canInteractWithDesktop = text;
      value = map.get("command_exe");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.commandExe = text;
      value = map.get("command_args");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.commandArgs = text;
      value = map.get("file_name");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.fileName = text;
      value = map.get("file_description");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.fileDescription = text;
      value = map.get("file_version");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.fileVersion = text;
      value = map.get("product_name");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.productName = text;
      value = map.get("product_version");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.productVersion = text;
      value = map.get("company_name");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.companyName = text;
      // Only a JSONArray counts; a single label object or any other type leads to an empty label
      // name.
      value = map.get("labels");
      JSONArray labels;
      if(value instanceof JSONArray) {
         labels = (JSONArray)value;
      } else {
         labels = null;
      }

      // Only the name of the first label is kept.
      String label;
      if(labels != null) {
         // If firstObjectOrNull returns null, the label name is empty.
         JSONObject firstLabel = JsonParsing.firstObjectOrNull(labels);
         if(firstLabel != null) {
            // The label object goes through the same lower-casing helper before its "name" key is
            // read.
            Object labelName = JsonParsing.toLowerCaseKeyMap(firstLabel).get("name");
            if(labelName instanceof String) {
               label = (String)labelName;
            } else {
               label = null;
            }

            if(label == null) {
               label = "";
            }
         } else {
            label = "";
         }
      } else {
         label = "";
      }

      service.labelName = label;
      value = map.get("notes");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      service.notes = text;
      value = map.get("category");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      // The ternary applies the same empty-string default as the other text fields.
      service.category = text != null ? text : "";
      // The threat field is not read through an instanceof String check; toIntOrDefault gets the
      // raw value and 0 as its default.
      service.threat = JsonParsing.toIntOrDefault(map.get("threat"), 0);
      return service;
   }

   public ServiceDetailMapper() {
      super(1);
   }
}
