/*
 * Adapts a one-argument Kotlin callback to a TroubleshootArrayRequest: each value it receives is
 * read as a Number, narrowed to float and passed to the owner's reportProgress.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class DownloadProgressListener extends Lambda implements Function1 {
   public final TroubleshootArrayRequest owner;

   @Override
   public Object invoke(Object value) {
      // A non-Number argument fails this cast with ClassCastException; a Double 0.75 becomes
      // 0.75f.
      float fraction = ((Number)value).floatValue();
      // The request's progress is sent to its listener as network loading.
      this.owner.reportProgress(fraction);

      return Unit.INSTANCE;
   }

   public DownloadProgressListener(TroubleshootArrayRequest owner) {
      super(1);
      this.owner = owner;
   }
}
