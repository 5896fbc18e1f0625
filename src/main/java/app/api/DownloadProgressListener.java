package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import m7.j_2;
import n7.d_2;
import n7.e_2;
import n7.f_2;

/**
 * Reports download progress fractions as network loading.
 */
public final class DownloadProgressListener extends Lambda implements Function1 {
   public final KaceApiClient.TroubleshootArrayRequest owner;

   @Override
   public Object invoke(Object value) {
      float fraction = ((Number)value).floatValue();
      j_2 task = this.owner;
      // One progress object is reused and updated on each call; it is sent only when a listener
      // exists.
      d_2 progress = task.p_3;
      progress.a = f_2.LOADING_FROM_NETWORK;
      progress.b = fraction;
      e_2 listener = task.o;
      if(listener != null) {
         listener.a(progress);
      }

      return Unit.INSTANCE;
   }

   public DownloadProgressListener(KaceApiClient.TroubleshootArrayRequest owner) {
      super(1);
      this.owner = owner;
   }
}
