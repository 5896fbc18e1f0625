/*
 * Declares machine fetch, save and existence-check requests, each returning an ApiRequest and
 * reporting its result through the supplied RequestCallback.
 */
package app.api;
import request.ApiRequest;
import app.callback.RequestCallback;
import app.model2.ScheduleEntry;

public interface MachineRequestApi extends RequestUrlBuilder {
   ApiRequest<ScheduleEntry> fetchMachine(String id, RequestCallback<ScheduleEntry> callback);

   ApiRequest<Boolean> saveMachine(ScheduleEntry entry, RequestCallback<Boolean> callback);

   ApiRequest<Boolean> checkExists(String id, RequestCallback<Boolean> callback);
}
