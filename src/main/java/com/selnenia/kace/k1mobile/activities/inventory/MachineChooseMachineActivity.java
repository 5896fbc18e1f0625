package com.selnenia.kace.k1mobile.activities.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineListFragment;
import com.kace.k1mobile.R;

import activity.ListActivity;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

import java.util.HashMap;

/**
 * Lets the user pick one machine and returns it to the caller as the activity result. The caller
 * can preset the title, sort and filter mode through intent extras.
 */
public class MachineChooseMachineActivity extends ListActivity<InventoryBase, ObjectList>
{
    public MachineChooseMachineActivity() {
        super(ObjectList.class);
    }

	@Override
	public AbstractEntityListFragment createFragment()
	{
		// Here to return the non default fragment list
		return new MachineListFragment();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Customize parameters for subclass
        String screenTitle = getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineTITLE");
        setTitle(screenTitle);
        String sortBy = getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineSORT_BY");
        String sortDir = getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineSORT_DIR");
        // The refresh menu item doubles as the scroll-to-top trigger.
        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;
        // The count subtitle stays hidden until the first page reports a total.
        setSubtitleVisibility(View.INVISIBLE);


        pagedRequest = new HostedRequestTask<ObjectList>(this, 2) {
            @Override
            public void onResult(ObjectList devices) {
                // The singular label is used only for a total of exactly 1, so 0 reads as plural.
                int labelId = (devices.total == 1) ? R.string.item
                        : R.string.items;

                setSubtitleVisibility(View.VISIBLE);
                setCountText(devices.total + " " + getString(labelId));

                entityRequest.delegate.onSuccess(devices);
            }

            @Override
            public void onFailed(Throwable e) {
                entityRequest.delegate.onFailure(e);
            }
        };

        // sortBy and sortDir are read once in onCreate. When the intent supplies them, they
        // override the on-screen sort selector for every page.
        entityRequest = new BoundedTask<InventoryBase>() {
            @Override
            public void updateRange(int offset, int count) {
                ApiRequest<ObjectList> request;
                // hasExtra guards the equals call, which would throw on a null extra.
                if (getIntent().hasExtra("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineFILTER_MODE")
                        && getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineFILTER_MODE")
                        .equals("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineFILTER_MODE_UNASSIGNED")) {
                	request = K1MobileApplication.sessionStore.getUnassignedMachines(offset,
                			count,
                			searchStateKey,
                			getActiveQuery(),
                			(sortBy == null ? getSelectedValue() : sortBy),
                			(sortDir == null ? getSelectedLabel() : sortDir),
                			pagedRequest);
                } else {
		                // This branch passes the query inside a filters map under "searchQuery",
		                // while the unassigned branch passes it directly along with
		                // searchStateKey.
		                HashMap<String, String> filters = new HashMap<String, String>();
		                filters.put("searchQuery", getActiveQuery());
						request = K1MobileApplication.sessionStore.getMachines(offset,
		                		count,
		                        filters,
				                (sortBy == null ? getSelectedValue() : sortBy),
						        (sortDir == null ? getSelectedLabel() : sortDir),
		                        pagedRequest);
                }

                networkRequestKey = request.getCacheKey();
                getSpiceManagerIfBound().execute(request, networkRequestKey,
                        5000L, pagedRequest);
            }
        };

        externalScrollListener = entityRequest;
        // An existing delegate is kept; the click-listener callback is only a fallback.
        if (entityRequest.delegate == null) {
            entityRequest.delegate = itemClickListener.callback;
        }

        externalClickListener = new ViewBinder() {
            @Override
            public void bind(BaseEntity entity, View view) {
                InventoryBase item = (InventoryBase) entity;
                Intent resultData = new Intent();
                resultData.putExtra("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineMACHINNE_ID", item.id);
                resultData.putExtra("com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineMACHINNE_NAME", item.displayName);
                // The whole item is returned alongside its id and name.
                resultData.putExtra("Result", item);

                Intent callMeRet = getIntent();
                // Copied after the picked values, so a caller extra with any of the keys above
                // replaces them.
                resultData.putExtras(callMeRet);
                setResult(Activity.RESULT_OK, resultData);
                finish();
                // Must follow finish() for the slide animation to apply to closing this screen.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        };
    }
}
