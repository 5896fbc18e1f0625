/*
 * Builds a new StartupProgram from a record of the older machine-startup endpoint by handing the
 * JSON and that program to JsonParsers.fillSoftwareFileInfo. StartupProgramDetailsTask uses the
 * shared INSTANCE when session.retries is below 8.
 */
package app.inventory;

import app.json.JsonParsers;
import app.model2.StartupProgram;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.json.JSONObject;

public final class StartupProgramLegacyMapper extends Lambda<StartupProgram> implements Function1<JSONObject, StartupProgram> {
   public static final StartupProgramLegacyMapper INSTANCE = new StartupProgramLegacyMapper();

   @Override
   public final StartupProgram invoke(JSONObject item) {
      Intrinsics.checkNotNullParameter(item, "it");
      StartupProgram program = new StartupProgram();
      JsonParsers.fillSoftwareFileInfo(item, program);
      return program;
   }

   public StartupProgramLegacyMapper() {
      super(1);
   }
}
