/*
 * Shows a paged list of assets, choosing its data source from intent extras. When "archived" is
 * true, each page comes from listNodes. Otherwise each page comes from getAssetSummariesByType,
 * restricted to the optional "assetIDList" ids. The title switches between all and related assets
 * depending on whether that id list is present. The options menu offers the create action only
 * with Write permission on "assets", and that action opens the asset type chooser.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.assets.AssetListFragment;
import com.kace.k1mobile.R;

import app.model2.Asset2;
import app.model2.AccessPermissions;
import app.model2.NodeList;

import app.callback.RequestCallback;

import app.ui.AbstractEntityListFragment;

import request.ApiRequest;

import activity.ListActivity;

/**
 * A list of assets.
 * <p/>
 * If the intent carries a list of asset ids, only those assets are listed.
 * If the intent carries the archived flag, archived assets are listed instead.
 */

public class AllAssetsActivity extends AssetListActivity {
    public static final int ZERO_VALUE = 0;

    public AllAssetsActivity() {
        super(NodeList.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new AssetListFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing "assetIDList" extra returns null, which selects the all-assets title; any
        // array, even an empty one, selects the related-assets title.
        setTitle(getIntent().getLongArrayExtra("assetIDList") == null ? R.string.all_assets : R.string.related_assets);
    }

    public Menu optionsMenu = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_asset_all, menu);
        super.onCreateOptionsMenu(menu);
        // The inflated menu is kept in a public field so it can be reached after creation.
        optionsMenu = menu;
        Asset2.Parser p = Asset2.PARSER_FACTORY;
        AccessPermissions.AccessLevel curPermission = getStateByName("assets");
        // Any level other than Write hides the create item, including a null result from
        // getStateByName.
        if (curPermission != AccessPermissions.AccessLevel.Write) {
            setMenuItemVisible(R.id.menu_asset_create, false);
        } else {
            setMenuItemVisible(R.id.menu_asset_create, true);
        }
        // no filtering
        setMenuItemVisible(R.id.filter_mode, false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_asset_create) {
            startActivity(new Intent(this, AssetCreateAssetTypeChooserActivity.class));

            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    @Override
    public ApiRequest<NodeList> createRequest(
            int pageOffset, int pageSize, RequestCallback<NodeList>
            callback) {
        // The archived flag is checked first, so an archived request ignores any "assetIDList"
        // extra.
        boolean isArchived = getIntent().getBooleanExtra("archived", false);
        if (isArchived) {
            return K1MobileApplication.sessionStore.listNodes(
                    pageOffset, pageSize, searchStateKey, getActiveQuery(),
                    getSelectedValue(), getSelectedLabel(), callback);
        }
        // The ids may be null and are passed on unchanged; null is the case titled all assets in
        // onStart.
        long[] ids = getIntent().getLongArrayExtra("assetIDList");
        return K1MobileApplication.sessionStore.getAssetSummariesByType(pageOffset, pageSize,
                searchStateKey, getActiveQuery(), getSelectedValue(), getSelectedLabel(), ids, false, callback);
    }


}
