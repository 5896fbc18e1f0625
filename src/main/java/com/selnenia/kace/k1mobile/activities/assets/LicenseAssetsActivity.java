/*
 * Shows the assets linked to one software item. createRequest asks the session store for a page of
 * that software's assets, using the software id from the intent together with the list's search
 * state, query and selected filter. The options menu offers asset creation only to users with
 * write access and always hides filter mode.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.assets.AssetListFragment;
import com.kace.k1mobile.R;

import app.callback.RequestCallback;
import app.model2.AccessPermissions;
import app.model2.Asset2;
import app.model2.NodeList;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

import activity.ListActivity;

/**
 * List activity showing assets associated with a piece of software.
 */
public final class LicenseAssetsActivity extends AssetListActivity {
    public Menu optionsMenu;

    public LicenseAssetsActivity() {
        super(NodeList.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new AssetListFragment();
    }

    @Override
    public ApiRequest<NodeList> createRequest(int offset, int limit, RequestCallback<NodeList> listener) {
        Intent intent = getIntent();
        // A missing softwareID extra gives 0, which is still sent as the id.
        long softwareId = intent.getLongExtra("softwareID", 0L);

        ApiRequest<NodeList> apiRequest = K1MobileApplication.sessionStore.fetchSoftwareAssets(
                offset, limit, softwareId, searchStateKey, getActiveQuery(), getSelectedValue(),
                getSelectedLabel(), listener);
        return apiRequest;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The create and filter_mode items come from this menu, so it is inflated before their
        // visibility is set.
        inflater.inflate(R.menu.activity_asset_all, menu);

        super.onCreateOptionsMenu(menu);

        optionsMenu = menu;

        Asset2.Parser parserFactory = Asset2.PARSER_FACTORY;
        if (getStateByName("assets") != AccessPermissions.AccessLevel.Write) {
            setMenuItemVisible(R.id.menu_asset_create, false);
        } else {
            setMenuItemVisible(R.id.menu_asset_create, true);
        }

        // Filter mode is hidden on every build of this menu, whatever the access level.
        setMenuItemVisible(R.id.filter_mode, false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_asset_create:
                // Opens the same asset type chooser as the home screen's Add New Asset button; the
                // item is reachable only when write access made it visible.
                startActivity(new Intent(this, AssetCreateAssetTypeChooserActivity.class));
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.license_assets);
    }
}
