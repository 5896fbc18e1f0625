/*
 * Shows the startup programs of one machine as a paged list. onCreate titles the screen from the
 * launching intent, then builds pagedRequest and a loader that share the activity's state. The
 * loader's updateRange asks the subclass's createLoadRequest for each page and executes it with
 * pagedRequest as the listener. pagedRequest shows an error dialog on failure and forwards results
 * or failures to entityRequest.callback. Tapping a row opens StartupProgramActivity for that
 * entry, and the refresh and logout menu items are handled here.
 */
package app.inventory2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.selnenia.kace.k1mobile.activities.inventory.StartupProgramActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.StartupProgramListFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;
import activity.ListActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.dialog.LogoutDialogFragment;
import app.model.Device;
import app.model.DeviceList;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

public abstract  class StartupProgramListActivity extends ListActivity<Device, DeviceList> {
    public StartupProgramListActivity() {
        super(DeviceList.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new StartupProgramListFragment();
    }

    /**
     * Subclasses build the request for one page. The only call site passes the current search
     * text, getActiveQuery() as filter, getSelectedValue() as sortField, getSelectedLabel() as
     * groupFilter and pagedRequest as the callback.
     */
    public abstract ApiRequest<DeviceList> createLoadRequest(long deviceId,
                                                               int offset,
                                                               int count,
                                                               String searchQuery,
                                                               String filter,
                                                               String sortField,
                                                               String groupFilter,
                                                               RequestCallback<DeviceList> callback);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EntityName is used only for the title; the device id is read later, inside updateRange.
        final String entityName = this.getIntent().getStringExtra("EntityName");
        this.setTitle(entityName);
        this.setSubtitle(this.getString(R.string.machine_startup_programs));

        // Assigned before the loader is created, because updateRange reads this field each time a
        // page is requested, both for createLoadRequest and for execute.
        this.pagedRequest = new HostedRequestTask
                (this, 2){

            @Override
            public void onFailed(Throwable cause) {
                StartupProgramListActivity.this.showErrorDialog(R.string.error, R.string.error_loading_items,
                        android.R.string.ok, cause, true);
                // The failure reaches the list callback after the dialog is shown, so the list
                // side learns the page did not load.
                StartupProgramListActivity.this.entityRequest.callback.onFailure(cause);
            }

            @Override
            public void onResult(Object response) {
                // Results are handed on unchanged; no item count is written to the subtitle here.
                DeviceList result = (DeviceList) response;
                StartupProgramListActivity.this.entityRequest.callback.onSuccess(result);
            }

        };

        // entityRequest and externalScrollListener refer to the same loader, so callbacks reach it through
        // either field.
        this.entityRequest = this.externalScrollListener = new BoundedTask<Device>() {
            @Override
            public void updateRange(int offset, int count) {
                // Fetched from the intent on every call, so each page uses whatever EntityID the
                // current intent holds, or 0 when it is absent.
                long deviceId = StartupProgramListActivity.this.getIntent().getLongExtra("EntityID", 0L);
                ApiRequest<DeviceList> request = StartupProgramListActivity.this.createLoadRequest(deviceId, offset,
                        count, StartupProgramListActivity.this.searchQuery, StartupProgramListActivity.this.getActiveQuery(),
                        StartupProgramListActivity.this.getSelectedValue(), StartupProgramListActivity.this.getSelectedLabel(),
                        (StartupProgramListActivity.this.pagedRequest));

                // The key is stored before execute and passed as that request's key.
                StartupProgramListActivity.this.networkRequestKey = request.getCacheKey();
                StartupProgramListActivity.this.getSpiceManagerIfBound().execute(request,
                        (StartupProgramListActivity.this.networkRequestKey), 5000L, StartupProgramListActivity.this.
                                pagedRequest);
            }
        };

        // fall back to the default callback when the loader has none
        if (this.entityRequest.callback == null) {
            this.entityRequest.callback = this.itemClickListener.callback;
        }

        // Opens StartupProgramActivity with the tapped item's id and display name in the same
        // extras this screen reads.
        this.externalClickListener = (entity, view) -> {
            Device device = (Device) entity;
            Intent intent = new Intent(
                    StartupProgramListActivity.this, StartupProgramActivity.class);
            // reads EntityActivity's shared state; the value itself is not used
            int state = EntityActivity.INITIAL_STATE;
            intent.putExtra("EntityID", device.id);
            intent.putExtra("EntityName", device.displayName);
            startActivity(intent);
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh scrolls back to the top and logout shows the logout dialog, each returning true
        // so the event is consumed; anything else goes to the superclass.
        if (item.getItemId() == R.id.menu_refresh) {
            this.scrollToTop();
            return true;
        } else if (item.getItemId() == R.id.menu_logout) {
            LogoutDialogFragment.showLogoutDialog(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
