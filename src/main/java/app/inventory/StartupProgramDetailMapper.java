/*
 * Builds a StartupProgram from one record of the inventory startup program endpoint;
 * StartupProgramDetailsTask hands the shared INSTANCE to fetchJson. The record becomes a map
 * through JsonParsing.toLowerCaseKeyMap and is then read with lower-case keys only. Each text
 * field passes an instanceof String check, so a value of another type counts as missing. The id
 * and threat fields fall back to 0 through the numeric helpers.
 */
package app.inventory;

import app.model2.StartupProgram;
import app.util.UriStreams.JsonParsing;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.json.JSONArray;
import org.json.JSONObject;

// Maps a startup program record of the inventory API to a StartupProgram; missing text values become "".
public final class StartupProgramDetailMapper extends Lambda<StartupProgram> implements Function1<JSONObject, StartupProgram> {
   /**
    * The mapper holds no state, so one shared instance is reused.
    */
   public static final StartupProgramDetailMapper INSTANCE = new StartupProgramDetailMapper();

   @Override
   public final StartupProgram invoke(JSONObject item) {
      Intrinsics.checkNotNullParameter(item, "it");
      StartupProgram program = new StartupProgram();
      Map<String, Object> map = JsonParsing.toLowerCaseKeyMap(item);
      // The default handed to toLongOrDefault is 0L.
      program.id = JsonParsing.toLongOrDefault(map.get("id"), 0L);
      Object value = map.get("display_name");
      String text;
      // A number or JSONObject.NULL fails this check and leads to the name fallback.
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      // Falls back to "name" when there is no display name.
      if(text == null) {
         // An empty display_name string is not null, so name is read only when display_name is
         // missing or not a string.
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

      program.name = text;
      value = map.get("command_exe");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.commandExe = text;
      value = map.get("command_args");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.commandArgs = text;
      value = map.get("file_name");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.fileName = text;
      value = map.get("file_description");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.fileDescription = text;
      value = map.get("file_version");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.fileVersion = text;
      value = map.get("product_name");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.productName = text;
      value = map.get("product_version");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.productVersion = text;
      value = map.get("company_name");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.companyName = text;
      // The created and modified values are stored as raw text, with no date parsing.
      value = map.get("created");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.created = text;
      value = map.get("modified");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.modified = text;
      // Only a JSONArray is accepted; any other labels value leaves the label name empty.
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
         // A null result from firstObjectOrNull gives an empty label name.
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

      program.labelName = label;
      value = map.get("notes");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if(text == null) {
         text = "";
      }

      program.notes = text;
      value = map.get("category");
      if(value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      // The ternary applies the same empty-string default as the other text fields.
      program.category = text != null ? text : "";
      // The threat field is passed raw to toIntOrDefault with 0 as its default, not through an
      // instanceof String check.
      program.threat = JsonParsing.toIntOrDefault(map.get("threat"), 0);
      return program;
   }

   public StartupProgramDetailMapper() {
      super(1);
   }
}
