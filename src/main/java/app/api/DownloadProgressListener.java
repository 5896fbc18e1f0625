package app.api;

import d8.l_2;
import e8.h_2;
import m7.j_2;
import n7.d_2;
import n7.e_2;
import n7.f_2;
import u7.k_2;

/**
 * Reports download progress fractions as network loading.
 */
public final class DownloadProgressListener extends h_2 implements l_2 {
   public final KaceApiClient.TroubleshootArrayRequest owner;

   @Override
   public final Object j(Object value) {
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

      return k_2.a;
   }

   public DownloadProgressListener(KaceApiClient.TroubleshootArrayRequest owner) {
      super(1);
      this.owner = owner;
   }
}
