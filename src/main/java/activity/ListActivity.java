/*
 * Adds the shared help, home, settings and logout menu to a paged list activity and keeps the key
 * of its pending paged request across recreation. The key is written to the saved state when it is
 * set and read back on restore. On restore, if a pagedRequest callback is already assigned, it is
 * reattached to the still-pending request through the bound request manager, using
 * pagedEntityClass.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity;
import com.kace.k1mobile.R;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.dialog.LogoutDialogFragment;
import app.model.BaseEntity;
import app.paging.Page;
import app.ui.AbstractBaseListActivity;

/**
 * Generic Activity container that hosts a Paged List
 *
 * @param <ENTITY>       The type of results this activity will return.
 * @param <PAGED_ENTITY> The intermediate type.
 */
public abstract class ListActivity<ENTITY extends BaseEntity, PAGED_ENTITY extends Page<?>> extends AbstractBaseListActivity<ENTITY> {
    /**
     * Key of the pending paged request, kept across state restores.
     */
    public String networkRequestKey;
    /**
     * Callback for the paged request; when it is null at restore time, a pending request is not
     * reattached.
     */
    public HostedRequestTask<PAGED_ENTITY> pagedRequest;
    public Class<PAGED_ENTITY> pagedEntityClass;
    public BoundedTask<ENTITY> entityRequest;

    /**
     * Generic types are erased at run time, so the page class is passed in for the request lookup
     * on restore.
     */
    public ListActivity(final Class<PAGED_ENTITY> pagedEntityClass) {
        super();
        this.pagedEntityClass = pagedEntityClass;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_all, menu);
        // Returning true lets the menu be shown; the superclass's result is ignored.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.menu_home) {
            Intent intent = new Intent(this, AdminHomeActivity.class);
            intent.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Slide animations replace the default transition into the home screen.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }
        if (item.getItemId() == R.id.menu_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.menu_logout) {
            LogoutDialogFragment.showLogoutDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The field takes the saved value even when it is null, so a restore whose saved state has
        // no key clears any earlier key.
        if (null != (this.networkRequestKey = savedInstanceState.getString("com.selnenia.kace.k1mobile.activities.common.AbstractK1MBaseListActivity.NetworkRequestKey"))) {
            if (null != pagedRequest) {
                getSpiceManagerIfBound().addListenerIfPending(pagedEntityClass, networkRequestKey, pagedRequest);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written for a null key, and the matching restore then reads null.
        if (null != this.networkRequestKey) {
            outState.putCharSequence("com.selnenia.kace.k1mobile.activities.common.AbstractK1MBaseListActivity.NetworkRequestKey", this.networkRequestKey);
        }
    }

}
