/*
 * Shows the running processes of one machine as a paged list. onCreate sets the title from the
 * launching intent and links a loader whose updateRange builds each page request through the
 * subclass's createLoadRequest, with pagedRequest as the listener. On failure pagedRequest shows
 * an error dialog; in both cases it hands the outcome to entityRequest.callback. Tapping a row
 * opens RunningProcessActivity with that process's id and name, and the refresh and logout menu
 * items are handled here.
 */
package app.inventory2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.inventory.RunningProcessActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.RunningProcessListFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;
import activity.ListActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.callback.ViewBinder;
import app.dialog.LogoutDialogFragment;
import app.model.BaseEntity;
import app.model.Device;
import app.model.DeviceList;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

public abstract class RunningProcessListActivity extends ListActivity<Device, DeviceList> {
  public RunningProcessListActivity() {
    super(DeviceList.class);
  }
  
  @Override
  public AbstractEntityListFragment createFragment() {
    return new RunningProcessListFragment();
  }
  
  public abstract ApiRequest<DeviceList> createLoadRequest(long machine_id, int start_position, int quantity, String search_query, String filter_query, String sort_field, String sort_direction, RequestCallback<DeviceList> callback);
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setTitle(getIntent().getStringExtra("EntityName"));
    setSubtitle(getString(R.string.machine_running_processes));
    
    // onResult passes the list on without touching the subtitle, so the running-processes label
    // set above remains.
    pagedRequest = new HostedRequestTask(this, 2) {
      @Override
      public void onFailed(Throwable cause) {
        RunningProcessListActivity.this.showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, cause, true);
        
        RunningProcessListActivity.this.entityRequest.callback.onFailure(cause);
      }
      
      @Override
      public void onResult(Object response) {
        DeviceList result = (DeviceList) response;
        RunningProcessListActivity.this.entityRequest.callback.onSuccess(result);
      }
    };
    
    entityRequest = externalScrollListener = new BoundedTask<Device>() {
      @Override
      public void updateRange(int offset, int count) {
        // The device id is read from the intent on every page request rather than captured once; a
        // missing EntityID gives 0.
        long deviceId = getIntent().getLongExtra("EntityID", 0L);
        // Arguments follow the declaration order: device, offset, count, search, filter and sort
        // field, with getSelectedLabel() as the last string argument.
        ApiRequest<DeviceList> request = createLoadRequest(deviceId, offset, count, searchQuery, 
            getActiveQuery(), RunningProcessListActivity.this.getSelectedValue(), getSelectedLabel(), pagedRequest);
        // The cache key is kept in networkRequestKey and used as the key for this execute call.
        networkRequestKey = request.getCacheKey();
        getSpiceManagerIfBound().execute(request, networkRequestKey, 5000L, pagedRequest);
      }
    };
    
    // fall back to the default callback when the loader has none
    if (entityRequest.callback == null) {
      entityRequest.callback = itemClickListener.callback;
    }
    
    // Launches the detail screen with the same EntityID and EntityName extras that this activity
    // expects in its own intent.
    externalClickListener = new ViewBinder() {
      @Override
      public void bind(BaseEntity baseItem, View view) {
        Device item = (Device) baseItem;
        Intent viewIntent = new Intent(RunningProcessListActivity.this, RunningProcessActivity.class);
        // reads EntityActivity's shared state; the value itself is not used
        int state = EntityActivity.INITIAL_STATE;
        viewIntent.putExtra("EntityID", item.id);
        viewIntent.putExtra("EntityName", item.displayName);
        startActivity(viewIntent);
      }
    };
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Refresh scrolls the list back to the top and logout opens the logout dialog. Both return
    // true to mark the item handled, and any other item goes to the superclass.
    if (item.getItemId() == R.id.menu_refresh) {
      scrollToTop();
      return true;
        
    } else if (item.getItemId() == R.id.menu_logout) {
      LogoutDialogFragment.showLogoutDialog(this);
      return true;
    }
    
    return super.onOptionsItemSelected(item);
  }
}
