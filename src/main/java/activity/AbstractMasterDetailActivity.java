package activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity;
import com.kace.k1mobile.R;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.dialog.LogoutDialogFragment;
import app.model.BaseEntity;
import app.model.Device;
import app.paging.Page;
import app.ticket.support.SupportBase;
import app.ui.AbstractEntityFragment;
import app.ui.ChoiceDialogFragment;
import app.ui.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays both a list of entities and their detail view.
 *
 * @param <ENTITY> The type of entities returned in a paged list from a request.
 * @param <PAGED_ENTITY> The type of the paged result of the list request.
 * @param <DETAIL> The type of entity we are viewing details of.
 * @param <DETAIL_LISTENER> Is a listener of the specific DETAIL entity.
 */
public abstract class AbstractMasterDetailActivity<ENTITY extends BaseEntity, PAGED_ENTITY extends Page<?>, DETAIL extends Device, DETAIL_LISTENER extends
        AbstractEntityFragment.EntityHost> extends
        app.ui.AbstractMasterDetailActivity<ENTITY, DETAIL, DETAIL_LISTENER> {

    /**
     * Key for the network request key.
     */
    public static final String NETWORK_REQUEST_KEY = (
            "com.selnenia.kace.k1mobile.actvities.common.AbstractK1MMasterDetailActivity." +
            "NetworkRequestKey");

    /**
     * {@link HostedRequestTask} called when the network request is successful/fails.
     */
    public HostedRequestTask<PAGED_ENTITY> pagedLoader;

    /**
     * Key used to identify the pending network request.
     */
    public String pendingRequestKey;

    /**
     * Class of the paged result.
     */
    public Class<PAGED_ENTITY> pagedEntityClass;

    /**
     * List of listeners.
     */
    public List<SupportBase> stateListeners = new ArrayList<>();

    /**
     * Handler used to post dispatching the save state.
     */
    public final Handler handler = new Handler();

    /**
     * Map of menu item ids to their actions.
     */
    public Map<Integer, Job> menuActions = new LinkedHashMap<>();

    /**
     * The list menu (menuID) is the one the list base wires (search, refresh, sort choice); the
     * activity-wide activity_all and the detail menu are inflated after it.
     */
    public final void configureMenu(int menuID, int detailMenuID) {
        this.masterMenuResId = com.kace.k1mobile.R.menu.activity_all;
        this.detailMenuResId = detailMenuID;
        this.menuResId = menuID;
    }

    /**
     * Sets the empty and loading layouts of the detail fragment.
     */
    @Override
    public void onPostLoad() {
        // The superclass runs first. Layouts are set only when a detail fragment exists:
        // view_empty becomes its error layout and view_loading its empty layout.
        super.onPostLoad();
        if (detailFragment != null) {
            AbstractEntityFragment entityFragment = detailFragment;
            if (entityFragment != null) {
                entityFragment.errorLayoutId = R.layout.view_empty;
            }
        }

        if (detailFragment != null) {
            AbstractEntityFragment entityFragment = detailFragment;
            if (entityFragment != null) {
                entityFragment.emptyLayoutId = R.layout.view_loading;
            }
        }

    }

    /**
     * pagedEntityClass is later used in onRestoreInstanceState to reattach pagedLoader to a
     * request that is still pending.
     */
    public AbstractMasterDetailActivity(Class<PAGED_ENTITY> pagedEntityClass) {
        this.pagedEntityClass = pagedEntityClass;
    }

    @Override
    public void onChoiceSelected(long id, Bundle args) {
        // Only state listeners that also implement ChoiceDialogFragment.Listener get the choice,
        // in registration order, before the superclass. They are gathered into a new list first,
        // so a listener added to stateListeners during a callback is not called this round.
        List<ChoiceDialogFragment.Listener> listeners = new ArrayList<>();
        for (SupportBase stateListener : stateListeners) {
            if (stateListener instanceof ChoiceDialogFragment.Listener) {
                listeners.add((ChoiceDialogFragment.Listener) stateListener);
            }
        }
        Iterator<ChoiceDialogFragment.Listener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            ChoiceDialogFragment.Listener it = iterator.next();
            it.onChoiceSelected(id, args);
        }

        super.onChoiceSelected(id, args);
    }

    @Override
    public void onCancelled(Bundle args) {
        // Same filtering as onChoiceSelected, but the superclass onCancelled is not called here.
        List<ChoiceDialogFragment.Listener> listeners = new ArrayList<>();
        for (SupportBase stateListener : stateListeners) {
            if (stateListener instanceof ChoiceDialogFragment.Listener) {
                listeners.add((ChoiceDialogFragment.Listener) stateListener);
            }
        }
        Iterator<ChoiceDialogFragment.Listener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            ChoiceDialogFragment.Listener it = iterator.next();
            it.onCancelled(args);
        }
    }

    /**
     * onCreate state method. It sets up the {@link HostedRequestTask} for our paged network request.
     *
     * @param savedInstanceState Saved state of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dispatches the saved state once the queued work has run.
        handler.post(new DispatchRunnable(this, savedInstanceState, 0));

        pagedLoader = new HostedRequestTask<PAGED_ENTITY>(this, 2) {
            @Override
            public void onFailed(Throwable ex) {
                // The error dialog is shown before the failure reaches the bounded task's
                // callback. The callback is skipped when there is no bounded task or no callback.
                AbstractMasterDetailActivity.this.showErrorDialog(R.string.error, R
                        .string.error_loading_items, android.R.string.ok, ex, true);
                BoundedTask<ENTITY> boundedTask = AbstractMasterDetailActivity.this.boundedTask;
                if (boundedTask != null) {
                    RequestCallback<Page<ENTITY>> callback = boundedTask.callback;
                    if (callback != null) {
                        callback.onFailure(ex);
                    }
                }

            }

            @Override
            public void onResult(PAGED_ENTITY o) {
                Page result = (Page) o;
                AbstractMasterDetailActivity<ENTITY, PAGED_ENTITY, DETAIL, DETAIL_LISTENER> activity =
                        AbstractMasterDetailActivity.this;
                // Only a total of exactly 1 takes the singular label. A total of 1 gives "1 item",
                // while 0 or 3 give "0 items" or "3 items".
                int countLabel = result.total == 1 ? R.string.item : R.string.items;
                activity.setCountVisibility(0);
                activity.itemCountText = result.total + " " + activity.getString(countLabel);
                activity.updateItemCount();
                // The item count is updated before the page is handed to the bounded task's
                // callback.
                BoundedTask<ENTITY> boundedTask = AbstractMasterDetailActivity.this.boundedTask;
                if (boundedTask != null) {
                    RequestCallback<Page<ENTITY>> callback = boundedTask.callback;
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

            }


        };

    }

    /**
     * Checks the selection of the menu items to do the proper work associated with them.
     *
     * @param item Selected MenuItem
     * @return True if the selection was handled, false otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A registered Job takes precedence over the built-in help, home, settings and logout
        // handling. After the job runs, the result still comes from the superclass.
        Job job = this.menuActions.get(item.getItemId());
        if (job == null) {
            if (item.getItemId() == com.kace.k1mobile.R.id.menu_help) {
                this.startActivity(new Intent(this, HelpActivity.class));
                return true;
            }

            if (item.getItemId() == com.kace.k1mobile.R.id.menu_home) {
                Intent intent = new Intent(this, AdminHomeActivity.class);
                intent.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity"
                                + ".DrawerIndicatorEnabled",
                        true);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP (0x04000000), the same flag
                // MenuActivity sets by name.
                intent.setFlags(67108864);
                this.startActivity(intent);
                this.overridePendingTransition(com.kace.k1mobile.R.anim.slide_from_left,
                        com.kace.k1mobile.R.anim.slide_to_right);
                return true;
            }

            if (item.getItemId() == com.kace.k1mobile.R.id.menu_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            }

            if (item.getItemId() == com.kace.k1mobile.R.id.menu_logout) {
                LogoutDialogFragment.showLogoutDialog(this);
                return true;
            }
        } else {
            job.run();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called to set the menu item visibility.
     *
     * @param menu Menu to prepare to be drawn.
     * @return Returns true if we handle showing our menu items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each job's menu item is shown only while job.isReady() is true. Jobs whose id has no
        // item in this menu are skipped. The method returns true whatever the superclass returns.
        if (menu != null) {
            for (Job job : this.menuActions.values()) {
                android.view.MenuItem actionView = menu.findItem(job.getId());
                if (actionView != null) {
                    actionView.setVisible(job.isReady());
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * onRestoreInstanceState method.  It sets up {@link HostedRequestTask} to handle the result
     * from the pending request after the screen has been recreated.
     *
     * @param savedInstanceState Saves state of key values for views on screen.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls onCreate before this method, so pagedLoader already exists. A saved key
        // lets the result of a request started before recreation reach this new instance, and
        // nothing is reattached when no key was saved.
        this.pendingRequestKey = savedInstanceState.getString(NETWORK_REQUEST_KEY);
        if (this.pendingRequestKey != null && this.pagedLoader != null) {
            this.getSpiceManagerIfBound().addListenerIfPending(this.pagedEntityClass, this.pendingRequestKey,
                    this.pagedLoader);
        }

        Iterator<SupportBase> iterator = this.stateListeners.iterator();

        while (iterator.hasNext()) {
            SupportBase it = iterator.next();
            it.onSaveState(savedInstanceState);
        }

    }

    /**
     * onSaveInstanceState state method.  It saves the key to our running request and pass on the
     * save to all our state listeners.
     *
     * @param outState Values key/value pairs to save about the state of this screen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A key is written only when a request is pending. On restore, a missing key therefore
        // means there is nothing to reattach.
        String requestKey = this.pendingRequestKey;
        if (requestKey != null) {
            outState.putCharSequence(NETWORK_REQUEST_KEY, requestKey);
        }

        Iterator<SupportBase> iterator = this.stateListeners.iterator();

        while (iterator.hasNext()) {
            SupportBase it = iterator.next();
            it.onSaveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting to the handler delays ListenerNotifyRunnable until after onStart and the work
        // already queued have finished.
        handler.post(new ListenerNotifyRunnable(this));
    }

}
