/*
 * Shows the services of one machine as a paged list. onCreate titles the screen from the launching
 * intent. The loader's updateRange builds each page through the subclass's createLoadRequest and
 * executes it with pagedRequest as the listener. pagedRequest reports errors with a dialog before
 * passing results or failures to entityRequest.callback. Tapping a row opens ServiceActivity for
 * that service, and onOptionsItemSelected handles refresh and logout.
 */
package app.inventory2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.inventory.ServiceActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.ServiceListFragment;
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

public abstract class ServiceListActivity extends ListActivity<Device, DeviceList> {
  public ServiceListActivity() {
    super(DeviceList.class);
  }
  
  @Override
  public AbstractEntityListFragment createFragment() {
    return new ServiceListFragment();
  }
  
  /**
   * The device id is a boxed Long here; the loader autoboxes the primitive value read from the
   * intent before passing it.
   */
  public abstract ApiRequest<DeviceList> createLoadRequest(Long deviceId, int begin, int count, String searchQuery, String filter, String sortBy, String group, RequestCallback<DeviceList> callback);
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    String entityName= getIntent().getStringExtra("EntityName");
    setTitle(entityName);
    setSubtitle(getString(R.string.machine_services));
    
    pagedRequest = new HostedRequestTask(this,
        2) {
      
      @Override
      public void onFailed(Throwable cause) {
        ServiceListActivity.this.showErrorDialog(R.string.error, R.string.error_loading_items,
            android.R.string.ok, cause, true);
        
        ServiceListActivity.this.entityRequest.callback.onFailure(cause);
      }
      
      // Results are passed on unchanged, so the subtitle keeps the services label set in onCreate.
      @Override
      public void onResult(Object response) {
        DeviceList result = (DeviceList) response;
        ServiceListActivity.this.entityRequest.callback.onSuccess(result);
      }
    };
    
    entityRequest = externalScrollListener = new BoundedTask<Device>() {
      @Override
      public void updateRange(int offset, int count) {
        // Read from the intent on each page request, defaulting to 0 when EntityID is absent.
        Long deviceId = getIntent().getLongExtra("EntityID", 0L);
        ApiRequest<DeviceList> request = createLoadRequest(
            deviceId, offset, count, searchQuery,
            getActiveQuery(), getSelectedValue(), getSelectedLabel(),
            pagedRequest
        );
        // Each new page request overwrites networkRequestKey, and the same key is used for that
        // request in execute.
        networkRequestKey = request.getCacheKey();
        getSpiceManagerIfBound().execute(request, networkRequestKey, 
            5000L, pagedRequest);
      }
    };
    
    if (entityRequest.callback == null) {
      // fall back to the default callback when the loader has none
      entityRequest.callback = itemClickListener.callback;
    }

    // Starts ServiceActivity with EntityID and EntityName taken from the tapped item, matching the
    // extras this screen reads itself.
    externalClickListener = new ViewBinder() {
      @Override
      public void bind(BaseEntity baseItem, View view) {
        Device item = (Device) baseItem;
        Intent viewIntent = new Intent(ServiceListActivity.this, ServiceActivity.class);
        // reads EntityActivity's shared state; the value itself is not used
        int state = EntityActivity.INITIAL_STATE;
        viewIntent.putExtra("EntityID", item.id);
        viewIntent.putExtra("EntityName", item.displayName);
        startActivity(viewIntent);
      }
    };

  }// onCreate
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Refresh returns to the top of the list and logout opens the logout dialog, each consuming
    // the event by returning true; other items fall through to the superclass.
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
