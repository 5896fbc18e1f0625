package app.api;

import app.strings.StringUtil;
import app.text.KeyFactory;
import app.util.RequestQueue;
import d8.l_2;
import e8.h_2;
import org.json.JSONObject;
import p6.a_2;
import u7.k_2;
import v7.i_2;

/**
 * Forwards every result, then for a 200 queue list requests each queue's details, fields, status
 * maps and stats.
 */
public final class QueueRequestFanout extends h_2 implements l_2 {
   public final l_2<RequestQueue.CallResult, k_2> callback;
   public final RequestQueue requestManager;

   @Override
   public final Object j(Object resultArg) {
      try {
         RequestQueue.CallResult result = (RequestQueue.CallResult)resultArg;
         a_2.f(result, "result");
         // The callback sees every result first, failures included.
         this.callback.j(result);
         if(result instanceof RequestQueue.CallResult.Success && ((RequestQueue.CallResult.Success)result).response.statusCode == 200) {
            RequestQueue.CallResult.Success success = (RequestQueue.CallResult.Success)result;
            int length = success.response.jsonArray.length();

            for(int index = 0; index < length; ++index) {
               Object item = success.response.jsonArray.get(index);
               JSONObject queue;
               // Items that aren't objects, and IDs that aren't strings, are skipped.
               if(item instanceof JSONObject) {
                  queue = (JSONObject)item;
               } else {
                  queue = null;
               }

               if(queue != null) {
                  // get throws JSONException when an object has no ID; the catch below rethrows
                  // it.
                  Object idValue = queue.get("ID");
                  String id;
                  if(idValue instanceof String) {
                     id = (String)idValue;
                  } else {
                     id = null;
                  }

                  if(id != null) {
                     // The follow-ups report to the inner callback, not to this fanout, so their
                     // results don't fan out again.
                     this.requestManager.enqueue(KeyFactory.buildKey("/api/service_desk/queues/", id), this.callback, android.support.v4.media.session.b_2.d("shaping", "hd_queue all, statuses all,priorities all,impacts all,categories all"), 8);
                     this.requestManager.enqueue(StringUtil.concat("/api/service_desk/queues/", id, "/fields"), this.callback, i_2.l, 8);
                     RequestQueue.queueRequest$default(this.requestManager, StringUtil.concat("/api/queue/", id, "/status_maps"), this.callback, null, 0, 12);
                     RequestQueue.queueRequest$default(this.requestManager, StringUtil.concat("/api/queue/", id, "/stats"), this.callback, null, 0, 12);
                     RequestQueue.queueRequest$default(this.requestManager, StringUtil.concat("/api/helpdesk/myqueue/", id, "/status_maps"), this.callback, null, 0, 12);
                     RequestQueue.queueRequest$default(this.requestManager, StringUtil.concat("/api/helpdesk/myqueue/", id, "/stats"), this.callback, null, 0, 12);
                  }
               }
            }
         }

         return k_2.a;
      } catch (Throwable thrown) {
         // Rethrown unchanged without wrapping, since j declares no checked exceptions.
         throw sneakyThrow(thrown);
      }
   }

   public QueueRequestFanout(l_2<? super RequestQueue.CallResult, k_2> callback, RequestQueue requestManager) {
      super(1);
      this.callback = (l_2<RequestQueue.CallResult, k_2>)callback;
      this.requestManager = requestManager;
   }

   // Rethrows checked exceptions such as JSONException without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
