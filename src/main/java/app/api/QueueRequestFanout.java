/*
 * Wraps a RequestQueue result callback so that fetching the list of service desk queues also
 * fetches details for each queue. Every result is first forwarded to the wrapped callback; then a
 * 200 response's JSON array is walked and, for each queue object with a string ID, six follow-up
 * requests are enqueued on the shared RequestQueue, all reporting to that same callback. The
 * callback therefore receives the list result followed by the per-queue results as they complete.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.util.RequestQueue;
import org.json.JSONObject;
import kotlin.collections.MapsKt;
import kotlin.Pair;

public final class QueueRequestFanout extends Lambda implements Function1 {
   public final Function1<RequestQueue.CallResult, Unit> callback;
   public final RequestQueue requestManager;

   @Override
   public Object invoke(Object resultArg) {
      try {
         RequestQueue.CallResult result = (RequestQueue.CallResult)resultArg;
         Intrinsics.checkNotNullParameter(result, "result");
         // Forwarding comes before the fan-out, so the caller sees the list result even when a
         // later step throws.
         this.callback.invoke(result);
         if(result instanceof RequestQueue.CallResult.Success && ((RequestQueue.CallResult.Success)result).response.statusCode == 200) {
            RequestQueue.CallResult.Success success = (RequestQueue.CallResult.Success)result;
            int length = success.response.jsonArray.length();

            for(int index = 0; index < length; ++index) {
               Object item = success.response.jsonArray.get(index);
               JSONObject queue;
               if(item instanceof JSONObject) {
                  queue = (JSONObject)item;
               } else {
                  queue = null;
               }

               // Array elements that are not JSON objects are skipped without error.
               if(queue != null) {
                  // JSONObject.get throws JSONException when ID is absent; sneakyThrow passes it
                  // on unchanged, which ends the walk for the remaining queues.
                  Object idValue = queue.get("ID");
                  String id;
                  if(idValue instanceof String) {
                     id = (String)idValue;
                  } else {
                     id = null;
                  }

                  // A numeric ID such as 5 is not a String, so that queue gets no follow-ups; an
                  // ID of "5" yields /api/service_desk/queues/5 plus five other paths.
                  if(id != null) {
                     this.requestManager.enqueue(("/api/service_desk/queues/" + id), this.callback, MapsKt.mapOf(new Pair<>("shaping", "hd_queue all, statuses all,priorities all,impacts all,categories all")), 8);
                     this.requestManager.enqueue(("/api/service_desk/queues/" + id + "/fields"), this.callback, MapsKt.emptyMap(), 8);
                     RequestQueue.enqueueWithDefaults(this.requestManager, ("/api/queue/" + id + "/status_maps"), this.callback, null, 0, 12);
                     RequestQueue.enqueueWithDefaults(this.requestManager, ("/api/queue/" + id + "/stats"), this.callback, null, 0, 12);
                     RequestQueue.enqueueWithDefaults(this.requestManager, ("/api/helpdesk/myqueue/" + id + "/status_maps"), this.callback, null, 0, 12);
                     RequestQueue.enqueueWithDefaults(this.requestManager, ("/api/helpdesk/myqueue/" + id + "/stats"), this.callback, null, 0, 12);
                  }
               }
            }
         }

         return Unit.INSTANCE;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public QueueRequestFanout(Function1<? super RequestQueue.CallResult, Unit> callback, RequestQueue requestManager) {
      super(1);
      this.callback = (Function1<RequestQueue.CallResult, Unit>)callback;
      this.requestManager = requestManager;
   }

   // Rethrows checked exceptions such as JSONException without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
