/*
 * Shows a machine list and returns the tapped machine to the starting activity as a result. The
 * list fragment gets a preselected id from the intent. createLoadRequest builds a filter map and
 * adds the assigned user's id only while the PickMode extra is "AssignedUser". A menu item opens a
 * two-choice dialog tagged with RequestCode 1, and onChoiceSelected adds or removes PickMode on
 * the activity's own intent, then refreshes the title and returns to the first item. That intent
 * therefore holds the filter state that the load request, the title and the dialog all read.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.SelectSingleMachineListFragment;
import com.kace.k1mobile.R;

import java.util.HashMap;

import util.BundleBuilder;
import app.callback.RequestCallback;
import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.inventory2.MachineListActivity;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;
import app.ui.ChoiceDialogFragment;
import app.util.AppUtils;

/**
 * This activity will select a machine record and return it to the activity that started this activity for result.
 */
public class TicketMachineChoiceActivity extends MachineListActivity {
    public Menu optionsMenu;

    @Override
    public AbstractEntityListFragment createFragment() {
        return new SelectSingleMachineListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preselected id defaults to 0 when SelectedMachineID is absent. Other fragment types
        // get no preselection.
        if (fragment instanceof SelectSingleMachineListFragment) {
            ((SelectSingleMachineListFragment) fragment).selectedId = getIntent().getLongExtra("SelectedMachineID", 0);
        }

        externalClickListener = new ViewBinder() {
            @Override
            public void bind(BaseEntity entity, View view) {
                InventoryBase inventoryItem = (InventoryBase) entity;

                Intent data = new Intent();
                // Result keys here are plain strings. putExtras copies the caller's extras into
                // the result, including PickMode if it is set.
                data.putExtra("ChosenMachineId", inventoryItem.id);
                data.putExtra("ChosenMachineName", inventoryItem.displayName);
                data.putExtra("ChosenMachineObject", inventoryItem);
                data.putExtras(getIntent());
                setResult(Activity.RESULT_OK, data);
                finish();

                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_ticket_select_machine, menu);
        super.onCreateOptionsMenu(menu);

        optionsMenu = menu;

        // Inflating first makes filter_mode exist before its visibility is set. The item shows
        // only when retries is at least 8 and a non-empty FilterAssignedUser was passed, since
        // that name is what the dialog's second option displays.
        setMenuItemVisible(R.id.filter_mode, K1MobileApplication.dataStore.retries >= 8 && getIntent().hasExtra("FilterAssignedUser") &&
                getIntent().getStringExtra("FilterAssignedUser").length() > 0);

        return true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ApiRequest<ObjectList> createLoadRequest(int start, int count, String orgId, String searchQuery,
                                                    String sortBy, String sortDir,
                                                    RequestCallback<ObjectList> callback) {
        HashMap<String, String> filter = new HashMap<>();
        // Outside assigned-user mode the map carries only searchQuery. In that mode, a missing
        // FilterAssignedUserID is sent as "0". orgId is not used.
        if (getIntent().hasExtra("PickMode") && getIntent().getStringExtra("PickMode").equals("AssignedUser")) {
            filter.put("userID", String.valueOf(getIntent().getLongExtra("FilterAssignedUserID", 0)));
        }
        filter.put("searchQuery", searchQuery);
        return K1MobileApplication.sessionStore.getObjectsFiltered(start, count, filter, sortBy, sortDir, callback);
    }

    @Override
    public void onChoiceSelected(long which, Bundle extras) {
        // Only results tagged RequestCode 1 are handled here, and anything else, including null
        // extras, goes to the superclass. Choice 0 clears the filter and 1 sets it, while any
        // other value returns without refreshing.
        if (extras != null && extras.getInt("RequestCode", 0) == 1) {
            switch ((int) which) {
                case 0:
                    getIntent().removeExtra("PickMode");
                    break;
                case 1:
                    getIntent().putExtra("PickMode", "AssignedUser");
                    break;
                default:
                    return;
            }
            updateTitle();
            // PickMode on the intent has just changed and createLoadRequest reads it, so both the
            // title and the list position are reset.
            goToFirstItem();

            return;
        }
        super.onChoiceSelected(which, extras);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.filter_mode) {
            Bundle extras = BundleBuilder.of("RequestCode", 1);

            // Option 1 is preselected when assigned-user mode is active, otherwise option 0,
            // matching the indices onChoiceSelected expects.
            long selection = getIntent().hasExtra("PickMode") && getIntent().getStringExtra("PickMode").equals("AssignedUser") ? 1 : 0;

            String assignedToUser = getIntent().getStringExtra("FilterAssignedUser");

            // Order matters: index 0 is all machines and index 1 is the assigned-user filter, as
            // onChoiceSelected decodes them.
            String[] items = new String[] { getString(R.string.filter_all), getString(R.string.filter_owned, assignedToUser) };

            ChoiceDialogFragment.newInstanceFromArray(getString(R.string.filter_title),
                   items, selection, extras
            ).show(getSupportFragmentManager(), "ChoiceDialog");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTitle();
    }

    /**
     * Updates the activity's title according to the selected filter.
     */
    public final void updateTitle() {
        // In assigned-user mode the user's-devices string is used. Otherwise AppUtils.selectResId
        // chooses between the machines and devices strings, with 2 as its argument.
        setTitle(getString(
                getIntent().hasExtra("PickMode") && getIntent().getStringExtra("PickMode").equals("AssignedUser")
                        ? R.string.users_devices_title
                        : AppUtils.selectResId(
                                R.string.all_machines_title,
                                R.string.all_devices_title,
                                2)
        ));
    }
}
