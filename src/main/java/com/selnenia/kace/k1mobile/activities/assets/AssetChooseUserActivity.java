/*
 * Lets the user pick one user from a paged list fetched by sessionStore.getUsers and returns that
 * user as the activity result. createIntent stores the title and a default ascending sort on
 * "user.full_name" in the intent, and onCreate reads them back. pagedRequest updates the count
 * subtitle and forwards results to entityRequest.callback. entityRequest issues one getUsers
 * request per page and also serves as the scroll listener. A click packs the user's id, names,
 * email and a JSON snippet into the result, copies the caller's extras, and finishes.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.users.UserListFragment;
import com.kace.k1mobile.R;

import org.json.JSONObject;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.ViewBinder;

import app.model.BaseEntity;

import app.model2.ResultHolder;
import app.model2.UserInfo;

import app.ui.AbstractEntityListFragment;

import activity.ListActivity;

import request.ApiRequest;

/**
 * The type Asset choose user activity.
 */
public class AssetChooseUserActivity extends ListActivity<UserInfo,
        ResultHolder> {
    public static final int ZERO_VALUE = 0;


    /**
     * Instantiates a new Asset choose user activity.
     */
    public AssetChooseUserActivity() {
        super(ResultHolder.class);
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
        Intent intent = new Intent(context, AssetChooseUserActivity.class);
        intent.putExtra(TITLE,titleBase);
        intent.putExtra(SORT_BY, "user.full_name");
        intent.putExtra(SORT_DIR, "asc");
        // The caller's bundle is added last, so it can override the title or the default sort.
        intent.putExtras(otherParams);
        return intent;
    }

    /**
     * The constant TITLE.
     */
    public static final String TITLE = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.TITLE";
    /**
     * The constant USER_ID.
     */
    public static final String USER_ID = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_ID";
    /**
     * The constant USER_NAME.
     */
    public static final String USER_NAME = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_NAME";

    /**
     * The constant USER_FULL_NAME.
     */
    public static final String USER_FULL_NAME = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_FULL_NAME";

    /**
     * The constant USER_EMAIL.
     */
    public static final String USER_EMAIL = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_EMAIL";
    /**
     * The constant USER_JSON.
     */
    public static final String USER_JSON = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_JSON";
    /**
     * The constant SORT_BY.
     */
    public static final String SORT_BY = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.SORT_BY";

    /**
     * The constant SORT_DIR.
     */
    public static final String SORT_DIR = "com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.SORT_DIR";


    @Override
    public AbstractEntityListFragment createFragment() {
        AbstractEntityListFragment ast = new UserListFragment();
        // Gives the list fragment UserInfo.UNASSIGNED as its unassigned value.
        ast.unassignedValue = UserInfo.UNASSIGNED;
        return ast;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(TITLE));
        // Sort values are captured once; a null value falls back to the user's selected sort value
        // and label.
        final String sortBy = getIntent().getStringExtra(SORT_BY);
        final String sortDir = getIntent().getStringExtra(SORT_DIR);
        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;
        // The count subtitle stays hidden until the first page result arrives.
        setSubtitleVisibility(View.INVISIBLE);

        pagedRequest = new HostedRequestTask(this, 2) {
            @Override
            public void onFailed(Throwable ex) {
                entityRequest.callback.onFailure(ex);
            }

            @Override
            public void onResult(Object o) {
                ResultHolder result = (ResultHolder) o;
                // Chooses singular only for a total of exactly 1; for example, 3 results show "3
                // items".
                int descriptionId = result.total == 1 ? R.string.item : R.string.items;
                setSubtitleVisibility(View.VISIBLE);
                setCountText(result.total + " " + getString(descriptionId));
                // Forwards to entityRequest.callback, which is filled below when the task has
                // none.
                entityRequest.callback.onSuccess(result);
            }
        };

        entityRequest = new BoundedTask<UserInfo>() {
            @Override
            public void updateRange(int pageToLoad, int pageSize) {
                // Every page uses the same query; only the page, the search text and the sort
                // change between calls.
                ApiRequest<ResultHolder> r = K1MobileApplication.sessionStore.getUsers(pageToLoad, pageSize,
                        searchStateKey, getActiveQuery(), (sortBy == null ? getSelectedValue() : sortBy),
                        (sortDir == null ? getSelectedLabel() : sortDir), pagedRequest);
                // The cache key is stored in networkRequestKey before the request runs through the
                // spice manager.
                networkRequestKey = r.getCacheKey();
                getSpiceManagerIfBound().execute(r, networkRequestKey, 5000L, pagedRequest);
            }
        };
        externalScrollListener = entityRequest;
        if (entityRequest.callback == null) {
            // Only set when the task has no callback yet, taking the item click listener's
            // callback.
            entityRequest.callback = itemClickListener.callback;
        }
        externalClickListener = new ViewBinder() {
            @Override
            public void bind(BaseEntity item, View view) {
                UserInfo selected = (UserInfo) item;
                Intent returnIntent = new Intent();


                returnIntent.putExtra(AssetChooseUserActivity.USER_ID, selected.id);
                returnIntent.putExtra(AssetChooseUserActivity.USER_NAME, selected.displayName);
                returnIntent.putExtra(AssetChooseUserActivity.USER_FULL_NAME, selected.fullName);
                returnIntent.putExtra(AssetChooseUserActivity.USER_EMAIL, selected.email);
                // Builds the JSON by hand with a quoted full name; for id 7 named Ann Lee it
                // yields {"id":7,"full_name":"Ann Lee"}, and a null name becomes "null".
                returnIntent.putExtra(AssetChooseUserActivity.USER_JSON, "{\"id\":" + selected.id + ",\"full_name\":" + JSONObject.quote(String.valueOf(selected.fullName)) + "}");
                // The launching intent's extras are copied last, so a caller extra with the same
                // key replaces the picked value.
                returnIntent.putExtras(getIntent());
                setResult(RESULT_OK, returnIntent);
                finish();
                // Called right after finish so the closing uses the slide animations.
                overridePendingTransition(R.anim.slide_from_left,
                        R.anim.slide_to_right);

            }
        };
    }


}
