package app.inventory2;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import request.ApiRequest;

public class MachineListLoader extends BoundedTask<InventoryBase> {
  public final MachineListActivity activity;

  public MachineListLoader(MachineListActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void updateRange(int offset, int count) {
    // Reads the activity's current search, filter, sort and group on every call, so each page
    // reflects the latest settings.
    ApiRequest<ObjectList> request = activity.createLoadRequest(
      offset, count, activity.searchQuery, activity.getFilterText(),
      activity.getSortField(), activity.getGroupFilter(), activity.pagedRequest);
    // Stored before execute so the key always matches the page sent last.
    activity.networkRequestKey = request.getCacheKey();
    activity.getSpiceManagerIfBound().execute(request, (activity.networkRequestKey),
      5000L, activity.pagedRequest);
  }
}
