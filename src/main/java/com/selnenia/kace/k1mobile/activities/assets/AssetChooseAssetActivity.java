/*
 * Lets the user pick one asset from a paged, searchable list and returns it as the activity
 * result. createIntent stores the title and a default name/ascending sort in the intent. onCreate
 * wires pagedRequest, which updates the count subtitle and forwards to entityRequest.callback, to
 * entityRequest, whose updateRange picks a sessionStore query from "PickMode" or FILTER_ASSET_TYPE
 * on every page load. Clicking an item packs it into the result intent and finishes. The filter
 * menu opens a choice dialog whose answer rewrites "PickMode" on this activity's own intent, then
 * the title is refreshed and the list reloads from the first item.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.assets.SelectSingleAssetListFragment;
import com.kace.k1mobile.R;

import org.json.JSONObject;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.ViewBinder;

import app.model.BaseEntity;

import app.model2.Asset2;
import app.model2.NodeList;

import app.ui.AbstractEntityListFragment;
import app.ui.ChoiceDialogFragment;

import activity.ListActivity;

import request.ApiRequest;

import util.BundleBuilder;

/**
 * Lets the user pick a single asset. The picked asset is returned as the activity result.
 * The "PickMode" extra selects which asset list is requested.
 */
public class AssetChooseAssetActivity extends ListActivity<Asset2,
        NodeList> {

    /**
     * The constant ASSET_JSON.
     */
    public static final String ASSET_JSON = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_JSON";

    /**
     * Private key written only by createIntent and read by updateTitle as the fallback title.
     */
    private static final String TITLE = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.TITLE";

    /**
     * The constant ASSET_NAME.
     */
    public static final String ASSET_NAME = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_NAME";

    /**
     * The constant ASSET_ID.
     */
    public static final String ASSET_ID = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_ID";

    /**
     * The constant ASSET_OBJECT.
     */
    public static final String ASSET_OBJECT = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_OBJECT";
    public static final String ASSET_TYPE = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_TYPE";
    /**
     * The constant SORT_BY.
     */
    public static final String SORT_BY = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.SORT_BY";

    /**
     * The constant SORT_DIR.
     */
    public static final String SORT_DIR = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.SORT_DIR";

    /**
     * The constant FILTER_ASSET_TYPE.
     */
    public static final String FILTER_ASSET_TYPE = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.FILTER_ASSET_TYPE";
    /**
     * Doubles as the default request code and as the "all" choice value in onChoiceSelected.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * The constant REQUEST_CODE.
     */
    public static final String REQUEST_CODE = "RequestCode";
    /**
     * The constant DIALOG_TAG.
     */
    public static final String DIALOG_TAG = "ChoiceDialog";


    public AssetChooseAssetActivity() {
        super(NodeList.class);
    }

    /**
     * Create intent intent.
     *
     * @param context     the context
     * @param titleBase   the title base
     * @param otherParams the other params
     * @return the intent
     */
    public static Intent createIntent(Context context, String titleBase, Bundle otherParams) {
        Intent intent = new Intent(context, AssetChooseAssetActivity.class);
        intent.putExtra(AssetChooseAssetActivity.TITLE, titleBase);
        intent.putExtra(AssetChooseAssetActivity.SORT_BY, "name");
        intent.putExtra(AssetChooseAssetActivity.SORT_DIR, "asc");
        // The caller's bundle is added last, so it can override the title or the default sort set
        // above.
        intent.putExtras(otherParams);
        return intent;
    }


    @Override
    public AbstractEntityListFragment createFragment() {
        AbstractEntityListFragment fr = new SelectSingleAssetListFragment();
        // Gives the list fragment Asset2.UNASSIGNED as its unassigned value.
        fr.unassignedValue = Asset2.UNASSIGNED;
        return fr;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the title reflects any "PickMode" already in the launching
        // intent.
        updateTitle();

        // Sort values are captured once; when a value is null, each query falls back to the user's
        // selected sort value and label.
        final String sortBy = getIntent().getStringExtra(SORT_BY);
        final String sortDir = getIntent().getStringExtra(SORT_DIR);
        getIntent().hasExtra("Barcode");


        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;
        searchMenuId = R.id.menu_search;
        searchHintResId = R.string.search_hint_assets;
        searchStateKey = "filtering";
        setSubtitleVisibility(View.INVISIBLE);
        if (fragment instanceof SelectSingleAssetListFragment) {
            ((SelectSingleAssetListFragment) fragment).selectedId = getIntent().getLongExtra("SelectedAssetID", 0);
        }

        pagedRequest = new HostedRequestTask(this, 2) {
            @Override
            public void onFailed(Throwable ex) {
                entityRequest.callback.onFailure(ex);
            }

            @Override
            public void onResult(Object o) {
                NodeList result = (NodeList) o;
                // Chooses singular only for exactly one result; for example, total 0 shows "0
                // items" and total 1 shows "1 item".
                int descriptionId = result.total == 1 ? R.string.item : R.string.items;
                setSubtitleVisibility(View.VISIBLE);
                setCountText(result.total + " " + getString(descriptionId));
                // Forwards to entityRequest.callback, which the fallback below fills when the task
                // has none.
                entityRequest.callback.onSuccess(result);
            }
        };

        entityRequest = new BoundedTask<Asset2>() {
            @Override
            public void updateRange(int pageToLoad, int pageSize) {
                ApiRequest<NodeList> r = null;
                // Mode is re-read on every page load, so a "PickMode" change made by
                // onChoiceSelected applies to the next load.
                final String mode = getIntent().hasExtra("PickMode") ? getIntent().getStringExtra("PickMode") : "";

                // Checks go in order: Locations, BarcodeSupport, AssignedUser, then
                // FILTER_ASSET_TYPE, then all assets, so the asset-type filter applies only when
                // no known mode is set.
                if (mode != null && mode.equals("Locations")) {
                    r = K1MobileApplication.sessionStore.fetchNodes(pageToLoad, pageSize,
                            searchStateKey, getActiveQuery(), (sortBy == null ? getSelectedValue() : sortBy),
                            (sortDir == null ? getSelectedLabel() : sortDir), pagedRequest);
                } else if (mode != null && mode.equals("BarcodeSupport")) {
                    r = K1MobileApplication.sessionStore.getAssetSummariesWithBarcodeSupport(pageToLoad, pageSize,
                            searchStateKey, getActiveQuery(), (sortBy == null ? getSelectedValue() : sortBy),
                            (sortDir == null ? getSelectedLabel() : sortDir), pagedRequest);
                } else if (mode != null && mode.equals("AssignedUser")) {
                    r = K1MobileApplication.sessionStore.getAssetsByAssignedUser(pageToLoad, pageSize,
                            searchStateKey, getActiveQuery(), (sortBy == null ? getSelectedValue() : sortBy),
                            (sortDir == null ? getSelectedLabel() : sortDir), getIntent().getLongExtra("FilterAssignedUserID", 0), pagedRequest);
                } else if (AssetChooseAssetActivity.this.getIntent().hasExtra(AssetChooseAssetActivity.FILTER_ASSET_TYPE)) {
                    // The type id defaults to 0 if the extra holds no int.
                    int selected_asset_type_id = AssetChooseAssetActivity.this.getIntent().getIntExtra(AssetChooseAssetActivity.FILTER_ASSET_TYPE, 0);
                    r = K1MobileApplication.sessionStore.getAssetSummariesOfType(pageToLoad, pageSize,
                            searchStateKey, getActiveQuery(), (sortBy == null ? getSelectedValue() : sortBy),
                            (sortDir == null ? getSelectedLabel() : sortDir),
                            selected_asset_type_id, pagedRequest);

                } else {
                    // No id restriction here, and the flag is true, unlike AllAssetsActivity,
                    // which passes false.
                    r = K1MobileApplication.sessionStore.getAssetSummariesByType(pageToLoad, pageSize,
                            searchStateKey, getActiveQuery(), (sortBy == null ? getSelectedValue() : sortBy),
                            (sortDir == null ? getSelectedLabel() : sortDir), null, true, pagedRequest);
                }

                // The cache key is kept in networkRequestKey before the request runs through the
                // spice manager.
                networkRequestKey = r.getCacheKey();
                getSpiceManagerIfBound().execute(r, networkRequestKey, 5000L, pagedRequest);
            }
        };
        // The same task also acts as the scroll listener, so scrolling through the list drives
        // updateRange.
        externalScrollListener = entityRequest;
        if (entityRequest.callback == null) {
            // Only set when the task has no callback yet, taking the item click listener's
            // callback.
            entityRequest.callback = itemClickListener.callback;
        }

        externalClickListener = new ViewBinder() {
            @Override
            public void bind(BaseEntity item, android.view.View view) {
                Asset2 selected = (Asset2) item;

                Intent returnIntent = new Intent();
                // Result extras carry the type, id, name, a JSON string and the whole Asset2
                // object.
                returnIntent.putExtra(ASSET_TYPE, selected.assetType);
                returnIntent.putExtra(ASSET_ID, selected.id);
                returnIntent.putExtra(ASSET_NAME, selected.displayName);
                // Builds the JSON by hand with a quoted name; for id 42 named Laptop it yields
                // {"id":42,"name":"Laptop"}, and a null name becomes the text "null".
                returnIntent.putExtra(ASSET_JSON, "{\"id\":" + selected.id + ",\"name\":" + JSONObject.quote(String.valueOf(selected.displayName)) + "}");
                returnIntent.putExtra(ASSET_OBJECT, selected);
                // The launching intent's extras are copied last, so a caller extra with one of the
                // keys above replaces the picked value.
                returnIntent.putExtras(AssetChooseAssetActivity.this.getIntent());
                setResult(RESULT_OK, returnIntent);
                finish();
                // Called right after finish so the closing uses the slide animations.
                overridePendingTransition(R.anim.slide_from_left,
                        R.anim.slide_to_right);
            }
        };
    }

    public Menu optionsMenu = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_asset_all, menu);
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;

        setMenuItemVisible(R.id.menu_asset_create, false);
        // The filter item appears only when dataStore.retries is at least 8 and a non-empty
        // "FilterAssignedUser" name was passed in.
        setMenuItemVisible(R.id.filter_mode, K1MobileApplication.dataStore.retries >= 8 && getIntent().hasExtra("FilterAssignedUser") && getIntent().getStringExtra("FilterAssignedUser").length() > 0);
        return true;
    }


    @Override
    public void onChoiceSelected(long value, Bundle payload) {
        // Only request code 1, from the filter dialog built in onOptionsItemSelected, is handled
        // here; any other code goes to the superclass.
        int requestCode = payload.getInt(REQUEST_CODE, ZERO_VALUE);
        if (requestCode == 1) {
            // Values follow the dialog's choice order: 1 (owned) sets AssignedUser mode, 0 (all)
            // clears the mode, and any other value returns without reloading.
            switch ((int) value) {
                case 1:
                    this.getIntent().putExtra("PickMode", "AssignedUser");
                    break;
                case ZERO_VALUE:
                    this.getIntent().removeExtra("PickMode");
                    break;
                default:
                    return;
            }
            // The title is refreshed before the reload from the first item so it matches the new
            // mode.
            updateTitle();
            goToFirstItem();
        } else {
            super.onChoiceSelected(value, payload);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_mode) {
            Bundle payload = BundleBuilder.of(REQUEST_CODE, 1);
            // Preselects index 1 only when the current mode is AssignedUser, otherwise index 0.
            long defaultChoice = getIntent().hasExtra("PickMode") && getIntent().getStringExtra("PickMode").equals("AssignedUser") ? 1 : 0;
            String userName = getIntent().getStringExtra("FilterAssignedUser");
            // Choice order must match the values handled in onChoiceSelected: 0 is all, 1 is owned
            // by this user.
            String[] choices = new String[]{getString(R.string.filter_all), getString(R.string.filter_owned, userName)};
            ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstanceFromArray(getString(R.string.filter_title), choices, defaultChoice, payload);
            dialog.show(getSupportFragmentManager(), DIALOG_TAG);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void updateTitle() {
        final boolean showAssignedAssets = getIntent().hasExtra("PickMode") && getIntent().getStringExtra("PickMode").equals("AssignedUser");
        // AssignedUser mode uses a fixed title; every other mode uses the TITLE extra from
        // createIntent.
        final String title = showAssignedAssets ? getString(R.string.asset_choice_title_users_assets) : getIntent().getStringExtra(TITLE);
        setTitle(title);
    }

}
