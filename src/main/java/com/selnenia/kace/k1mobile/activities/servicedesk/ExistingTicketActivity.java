/*
 * Shows one service desk ticket in a detail fragment and lets the user edit, undo, redo, save,
 * clone, delete, close or move it to another queue. Edit state lives in a serializable ViewState:
 * the loaded ticket, the edited copy, undo and redo stacks, and the cache key of each request sent
 * to the server. Saving that state lets a recreated activity re-attach its callbacks to requests
 * still pending. Confirmation dialogs carry a "RequestCode" in their argument bundle, and
 * onPositive dispatches on it. Menu item visibility is recomputed by updateMenuState from access
 * levels, ticket settings and whether there are unsaved changes.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.common.ui.ProgressBarDialogFragment;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.HostedRequestTask;
import app.callback.NavigationController;
import app.callback.RequestCallback;

import androidx.core.content.ContextCompat;

import app.servicedesk.ui.TicketDetailViewFragment;

import app.dialog.LogoutDialogFragment;


import events.ShowEventA;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import app.model2.AccessPermissions;
import app.model2.AgentSettings;
import app.model2.EntityList;
import app.model2.NamedPatternSet;
import app.model2.Ticket2;
import app.model2.TicketSettings;

import app.util.NavSection;

import app.prefs.AccountManager;

import app.servicedesk.callbacks.TicketQueuesCallback;

import request.ApiRequest;

import app.ui.AbstractEntityFragment;
import app.ui.AlertDialogFragment;

import util.BundleBuilder;

/**
 * Ticket view/edit activity
 *
 */
public class ExistingTicketActivity extends EntityActivity<Ticket2, TicketDetailFragment.TicketDetailCallbacks> implements TicketDetailFragment.TicketDetailCallbacks, NavigationController.NavigationListener {
    /**
     * All per-ticket state that must survive recreation; onSaveInstanceState stores it and
     * onRestoreInstanceState replaces it.
     */
    public ViewState viewState;
    public TicketDetailViewFragment ticketFragment;
    /**
     * Receives the result of the delete request; the key for that request is kept in
     * viewState.queueRequestId.
     */
    public HostedRequestTask<Boolean> saveCallback;
    public HostedRequestTask<Boolean> updateCallback;
    public HostedRequestTask<Ticket2> cloneCallback;
    public HostedRequestTask<Long> newTicketCallback;
    /**
     * Receives the result of saving the ticket's workflow, sent from isEditable.
     */
    public HostedRequestTask<Void> attachmentCallback;
    /**
     * Receives the result of each related-machine attach request sent from isEditable.
     */
    public HostedRequestTask<Long> machineCallback;
    /**
     * Receives the result of moving the ticket to the queue confirmed under request code 5.
     */
    public HostedRequestTask<Long> queueCallback;
    /**
     * Receives the entity list loaded by requestCreateTicket when the change-queue item is chosen.
     */
    public HostedRequestTask<EntityList> createCallback;
    /**
     * Restores the pending navigation once the user confirms abandoning changes (request code 4).
     */
    public NavigationController bundleHelper;
    public ProgressBarDialogFragment progressDialog4;
    public static final int NO_REQUEST = 0;
    public MenuItem saveItem;
    public MenuItem undoItem;
    public MenuItem redoItem;
    public MenuItem cloneItem;
    public MenuItem deleteItem;
    public MenuItem markAsClosedItem;
    public MenuItem changeQueueItem;
    public MenuItem changePatternItem;
    public AccessPermissions.AccessLevel queueAccess;
    public AccessPermissions.AccessLevel machinesAccess;
    public String createTicketTaskKey;
    public Long ticketId;
    /**
     * Null until onCreateOptionsMenu runs; updateMenuState returns early while it is null, and
     * request code 2 looks up the clicked item in it.
     */
    public Menu optionsMenu;

    public ExistingTicketActivity() {
        loaded = true;
    }

    /**
     * Starts the activity after appending the stacked back parent activities to the intent
     *
     * @param context        The calling context
     * @param ticketId       The ticket identifier for this ticket
     */
    public static void startWithBackStack(Context context, long ticketId) {
        // Used as the top of the two-activity stack, so Back from the ticket goes to the admin
        // home screen.
        Intent explicitStart = new Intent(context, ExistingTicketActivity.class);
        explicitStart.putExtra("EntityID", ticketId);

        // setup the intents
        List<Intent> intents = new ArrayList<>();
        Intent homeActivity = new Intent(context, AdminHomeActivity.class);
        homeActivity.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
        intents.add(homeActivity);
        intents.add(explicitStart);

        // start the activity stack

        if (intents.isEmpty()) {
            throw new IllegalStateException(
                    "No intents added to TaskStackBuilder; cannot startActivities");
        }

        Intent[] intentarray = intents.toArray(new Intent[intents.size()]);
        // Flags to emulate stacktaskbuilder
        intentarray[0] = new Intent(intentarray[0]).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // Starts the array as one stack; the last intent, the ticket, ends up on top.
        ContextCompat.startActivities(context, intentarray, null);
    }

    @Override
    public void onNavigationSelected(NavSection selected) {
        // Request code 4 makes onPositive pass this bundle, with the chosen section's ordinal, to
        // bundleHelper.restoreNavigation.
        Bundle options = BundleBuilder.of("RequestCode", 4);
        options.putInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey", selected.ordinal());
        AlertDialogFragment d = AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, options);
        d.show(getSupportFragmentManager(), "AlertDialog");
    }

    @Override
    public boolean shouldInterceptNavigation(NavSection selected) {
        // Navigation is intercepted only while hasUnsavedChanges() is true.
        return hasUnsavedChanges();
    }

    @Override
    public void onChoiceSelected(long selectedChoiceId, Bundle arguments) {
        // Only request code 1 is handled here; choices made under any other code are ignored.
        int requestCode = arguments.getInt("RequestCode");
        if (requestCode == 1) {
            // Fallback label used when the chosen id matches no entry in the queue list passed in
            // the arguments.
            String machineName = String.format(getString(R.string.all_queues), K1MobileApplication.navigationTitles.queuePlural);
            for (NamedPatternSet set : (ArrayList<NamedPatternSet>)arguments.getSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity.TicketQueues")) {
                if (selectedChoiceId == set.id) {
                    machineName = set.displayName;
                    break;
                }
            }

            // Picking the ticket's current queue does nothing. Any other queue opens a
            // confirmation with request code 5 and the chosen QueueId, which onPositive turns into
            // the move request.
            if (selectedChoiceId != viewState.currentTicket.hdQueueId) {
                Bundle queueConfirmBundle = new Bundle();
                queueConfirmBundle.putInt("RequestCode", 5);
                queueConfirmBundle.putLong("QueueId", selectedChoiceId);
                AlertDialogFragment d = AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, (String.format(getString(R.string.confirm_queue_change), machineName)), R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, queueConfirmBundle);
                d.show(getSupportFragmentManager(), "AlertDialog");
            }
        }
    }

    @Override
    public void loadEntity(Long id, final RequestCallback<Ticket2> callback) {
        HostedRequestTask<Ticket2> handler = new HostedRequestTask<Ticket2>(this, 2) {
            @Override
            public void onResult(Ticket2 ticket) {
                // currentTicket and originalTicket are set to the same object, so
                // hasUnsavedChanges() is false until setTicket replaces currentTicket.
                ticket.resetEditState();
                viewState.currentTicket = ticket;
                viewState.originalTicket = ticket;
                AccountManager.getInstance().addRecentTicket(ticket.id);
                // The ticket's source settings are shared with the fragment; updateMenuState reads
                // them for the delete and mark-as-closed rules.
                viewState.ticketStatus = ticket.source;
                ticketFragment.ticketMetadata = viewState.ticketStatus;
                callback.onSuccess(ticket);
                setTitle(ticket.displayName);
                setSubtitleVisibility(View.VISIBLE);
                setCountText(ticket.displayName);
                // Runs after ticketStatus is set, because the delete and close items depend on it.
                updateMenuState();
            }

            @Override
            public void onStarted() {
                callback.onStart();
            }

            @Override
            public void onCancelled() {
                callback.onCancel();
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.onFailure(throwable);
            }
        };

        // If the fragment does not exist yet, nothing is fetched and the caller's callback is
        // never notified.
        TicketDetailViewFragment fragment = (TicketDetailViewFragment) listFragment;
        if (fragment != null) {
            fragment.fetchTicket(id, handler);
        }
    }

    @Override
    public AbstractEntityFragment<Ticket2, TicketDetailFragment.TicketDetailCallbacks> createFragment() {
        return new TicketDetailViewFragment();
    }

    public void requestCreateTicket() {
        // The "#createTicket" suffix keeps this task's key distinct from the plain cache key of
        // the same request. It also passes 60000L as the third argument, where every other request
        // in this file passes -1.
        ApiRequest request = K1MobileApplication.sessionStore.loadEntities(createCallback);
        createTicketTaskKey = request.getCacheKey() + "#createTicket";
        getSpiceManagerIfBound().execute(request, createTicketTaskKey, 60000L, createCallback);
    }

    @Override
    public boolean handleError(Throwable e) {
        // Always returns false after showing the dialog.
        showErrorDialog(R.string.error, R.string.error_loading_ticket, R.string.ok, e, true);
        return false;
    }

    /**
     * The ticket is no longer on the server (TicketQueuesCallback): says so and leaves the screen.
     */
    public void onTicketNotFound() {
        // Reuses the loading-error text, then closes the screen.
        android.widget.Toast.makeText(this, R.string.error_loading_ticket, android.widget.Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onPositive(Bundle arguments) {
        // Bundles without a request code go to the base class's handling.
        if (arguments.containsKey("RequestCode")) {
            int requestCode = arguments.getInt("RequestCode");
            if (requestCode == 1) {
                ApiRequest request;
                // Code 1, delete confirmed. The key is stored so that onRestoreInstanceState can
                // re-attach saveCallback if the activity is recreated mid-request.
                request = K1MobileApplication.sessionStore.deleteTicket(viewState.currentTicket.id, saveCallback);

                viewState.queueRequestId = request.getCacheKey();
                getSpiceManagerIfBound().execute(request, viewState.queueRequestId, -1, saveCallback);
            } else if (requestCode == 2){
                // Code 2 replays the home item through the base implementation, which skips this
                // class's unsaved-changes check.
                super.onOptionsItemSelected(optionsMenu.findItem(arguments.getInt("MenuItemClicked")));
            } else if (requestCode == 3) {
                // Code 3 goes back through the base implementation, which skips the abandon prompt
                // in this class.
                super.onBackPressed();
            } else if (requestCode == 4){
                bundleHelper.restoreNavigation(arguments);
            } else if (requestCode == 5) {
                requestCode = arguments.getInt("RequestCode");
                // Code 5 uses the QueueId put in the bundle by onChoiceSelected.
                ApiRequest request = K1MobileApplication.sessionStore.moveTicketToQueue(viewState.currentTicket.id, arguments.getLong("QueueId"), queueCallback);
                viewState.queueChangeRequestId = request.getCacheKey();
                getSpiceManagerIfBound().execute(request, viewState.queueChangeRequestId, -1, queueCallback);
            }
        } else {
            super.onPositive(arguments);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Validates the ticket and sends the save requests. The save item is hidden only if
        // validation passed; if it failed, the item stays visible and false is returned. The base
        // handler is not called.
        if (item.getItemId() == R.id.menu_save) {
            boolean isEditable = isEditable();
            item.setVisible(!isEditable);
            return isEditable;
        } else if (item.getItemId() == R.id.menu_home) {
            // With unsaved changes, a confirmation (code 2) is shown instead. Either way the item
            // is consumed.
            if (hasUnsavedChanges()) {
                Bundle options = BundleBuilder.of("RequestCode", 2);
                options.putInt("MenuItemClicked", item.getItemId());
                AlertDialogFragment d = AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, options);
                d.show(getSupportFragmentManager(), "AlertDialog");
            } else {
                super.onOptionsItemSelected(item);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_undo) {
            // Undo moves the current ticket onto the redo stack and pops the undo stack. Example:
            // undo [A], current B gives current A, redo [B]. pop() throws on an empty ArrayDeque;
            // updateMenuState shows the undo item only when the stack is non-empty.
            viewState.redoStack.push(viewState.currentTicket);
            viewState.currentTicket = viewState.undoStack.pop();
            updateMenuState();
            refreshFragment();
        } else if (item.getItemId() == R.id.menu_redo) {
            // Redo is the mirror of undo: it shows only when the redo stack is non-empty.
            viewState.undoStack.push(viewState.currentTicket);
            viewState.currentTicket = viewState.redoStack.pop();
            updateMenuState();
            refreshFragment();
        } else if (item.getItemId() == R.id.menu_delete) {
            String msg = String.format(getString(R.string.delete_ticket_message), viewState.currentTicket.displayName);

            // Request code 1 sends the delete from onPositive when OK is pressed.
            Bundle arguments = BundleBuilder.of("RequestCode", 1);
            AlertDialogFragment d = AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, msg, R.string.ok, R.string.cancel, android.R.drawable.ic_dialog_alert, arguments);
            d.show(getSupportFragmentManager(), "ConfirmDeleteTicket");
        } else if (item.getItemId() == R.id.menu_clone) {
            ApiRequest request = K1MobileApplication.sessionStore.cloneTicket(viewState.currentTicket.id, cloneCallback);
            // The key is stored so that onRestoreInstanceState can re-attach cloneCallback.
            viewState.cloneRequestId = request.getCacheKey();
            getSpiceManagerIfBound().execute(request, viewState.cloneRequestId, -1, cloneCallback);
        } else if (item.getItemId() == R.id.menu_logout) {
            LogoutDialogFragment.showAbandonLogoutDialog(this, hasUnsavedChanges());
            return true;
        } else if (item.getItemId() == R.id.menu_change_queue) {
            // Loads the entity list through createCallback.
            requestCreateTicket();
        } else if (item.getItemId() == R.id.menu_mark_as_closed) {
            ticketFragment.closeTicket();
        }
        // Undo, redo, delete, clone, change-queue, mark-as-closed and unknown items all fall
        // through to the base handler as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancelled(Bundle arguments) {
        // No dialog here has a cancel action, so dismissing one changes nothing.
        arguments.containsKey("RequestCode");
    }

    @Override
    public void onNegative(Bundle arguments) {
        arguments.getInt("RequestCode");
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onNeutral(Bundle arguments) {
        arguments.containsKey("RequestCode");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh state every time; on recreation, onRestoreInstanceState, which Android calls
        // after onCreate, overwrites it with the saved one.
        viewState = new ViewState();

        // All callbacks must exist before onRestoreInstanceState, which re-attaches them to
        // pending requests.
        cloneCallback = new DuplicateTicketCallback(this, this, 2);
        saveCallback = new DeleteTicketCallback(this, this, 2);
        updateCallback = new ExistingTicketSaveCallback(this, this, 2);
        newTicketCallback = new ExistingTicketCreateCallback(this, this, 2);
        attachmentCallback = new ExistingTicketChangesCallback(this, this, 2);
        machineCallback = new TicketQueueRemoveCallback(this, this, 2);
        queueCallback = new TicketQueueChangeCallback(this, this, 2);
        createCallback = new TicketQueuesCallback(this, this, 2);

        bundleHelper = new NavigationController(this);
        // The inherited controller is replaced only when the base class has already set one.
        if (navigationController != null) {
            navigationController = bundleHelper;
        }

        ticketFragment = (TicketDetailViewFragment)listFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.master_detail_ticket, menu);
        super.onCreateOptionsMenu(menu);
        // updateMenuState dereferences these items without null checks, so the menu resource must
        // define each of them.
        saveItem = menu.findItem(R.id.menu_save);
        undoItem = menu.findItem(R.id.menu_undo);
        redoItem = menu.findItem(R.id.menu_redo);
        cloneItem = menu.findItem(R.id.menu_clone);
        deleteItem = menu.findItem(R.id.menu_delete);
        markAsClosedItem = menu.findItem(R.id.menu_mark_as_closed);
        changeQueueItem = menu.findItem(R.id.menu_change_queue);
        changePatternItem = menu.findItem(R.id.menu_change_pattern);
        optionsMenu = menu;
        updateMenuState();
        return true;
    }

    /**
     * Save shows whenever there are unsaved changes. Undo, redo, clone, delete, change-queue and
     * mark-as-closed also need Write access to the queue.
     */
    public void updateMenuState() {
        if (optionsMenu == null) {
            return;
        }

        // No entity loaded yet, so every editing item is hidden.
        if (entity == null) {
            saveItem.setVisible(false);
            undoItem.setVisible(false);
            redoItem.setVisible(false);
            cloneItem.setVisible(false);
            deleteItem.setVisible(false);
            changeQueueItem.setVisible(false);
            markAsClosedItem.setVisible(false);
            changePatternItem.setVisible(false);
        } else {
            loadSettings();
            // Delete also needs monitoringAllowed, settings that allow deletion, and a screen that
            // is not a NewTicketActivity.
            deleteItem.setVisible((monitoringAllowed && queueAccess == AccessPermissions.AccessLevel.Write && viewState.ticketStatus != null && viewState.ticketStatus.allowDelete && !(this instanceof NewTicketActivity)) && (!viewState.dirty || !hasUnsavedChanges()));
            boolean dirty = hasUnsavedChanges();
            saveItem.setVisible(dirty);
            undoItem.setVisible(queueAccess == AccessPermissions.AccessLevel.Write && !viewState.undoStack.isEmpty());
            redoItem.setVisible(queueAccess == AccessPermissions.AccessLevel.Write && !viewState.redoStack.isEmpty());
            boolean canClone = false;
            if (queueAccess == AccessPermissions.AccessLevel.Write) {
                loadSettings();
                // Cloning is offered only when nothing is unsaved.
                canClone = monitoringAllowed && !hasUnsavedChanges();
            }
            cloneItem.setVisible(canClone);
            boolean canChangeQueue = false;
            if (queueAccess == AccessPermissions.AccessLevel.Write) {
                loadSettings();
                // Change-queue depends on the fragment's isNewTicket flag, not on this activity's
                // isNewTicket() method.
                canChangeQueue = monitoringAllowed && ticketFragment.isNewTicket && !(this instanceof NewTicketActivity);
            }
            changeQueueItem.setVisible(canChangeQueue);

            TicketSettings.Status2 status = viewState.currentTicket != null ? viewState.currentTicket.status : null;
            // A ticket already in a "closed" state never offers mark-as-closed; this check needs
            // both the ticket status and the settings.
            if ((status == null || viewState.ticketStatus == null) ? false : status.state.equals("closed")) {
                markAsClosedItem.setVisible(false);
            } else if (viewState.ticketStatus != null) {
                // Mark-as-closed needs a status whose state is "closed" in the settings. It shows
                // only when the fragment reports the status field as editable.
                TicketSettings.Status2 closedStatus = viewState.ticketStatus.findStatusByState("closed");
                if (queueAccess == AccessPermissions.AccessLevel.Write && closedStatus != null) {
                    boolean visible = false;
                    if (ticketFragment != null) {
                        TicketSettings.CustomField statusField = viewState.ticketStatus.getCustomField("status");
                        if (statusField != null) {
                            visible = ticketFragment.isFieldEditable(statusField.visibility);
                        }
                    }

                    // With no agent settings, the limit stays 1. The change-pattern item needs
                    // retries of 12 or more, so 12 can show it and 11 cannot. This item is set
                    // only in this branch; in other branches it keeps its previous visibility.
                    long limit = 1;
                    AgentSettings settings = K1MobileApplication.dataStore;
                    if (settings != null) {
                        limit = settings.retries;
                    }
                    // The closed status's display name goes into the item title, using the device
                    // locale.
                    markAsClosedItem.setTitle(String.format(Locale.getDefault(), getString(R.string.menu_mark_as_closed), closedStatus.displayName));
                    markAsClosedItem.setVisible(visible && !(this instanceof NewTicketActivity));
                    changePatternItem.setVisible(ticketFragment.isNewTicket && limit >= 12 && !(this instanceof NewTicketActivity));
                } else {
                    markAsClosedItem.setVisible(false);
                }
            } else {
                markAsClosedItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean isEditable() {
        // If validation fails, nothing is sent and false is returned.
        if (ticketFragment.validateRequiredFields()) {
            de.greenrobot.event.EventBus.getDefault().post(new ShowEventA());
            ApiRequest request;

            // check for changes to work flow
            if (viewState.currentTicket.workflow != null) {
                request = K1MobileApplication.sessionStore.saveTicketWorkflow(viewState.currentTicket.id, viewState.currentTicket.workflow, attachmentCallback);
                viewState.attachmentRequestId = request.getCacheKey();
                getSpiceManagerIfBound().execute(request, viewState.attachmentRequestId, -1, attachmentCallback);
            }

            if (viewState.currentTicket.relatedMachineIds.size() > 0) {
                // One attach request per related machine. Each overwrites machineRequestId, so
                // after recreation only the last key is re-attached.
                for (Long relatedMachineId : viewState.currentTicket.relatedMachineIds) {
                    request = K1MobileApplication.sessionStore.attachToTicket(viewState.currentTicket.id, relatedMachineId, machineCallback);
                    viewState.machineRequestId = request.getCacheKey();
                    getSpiceManagerIfBound().execute(request, viewState.machineRequestId, -1, machineCallback);
                }
            }

            // Workflow and related machines were sent above, so they are cleared on a clone before
            // it is compared with originalTicket.
            Ticket2 ticket = (Ticket2) viewState.currentTicket.clone();
            // already handled above
            ticket.workflow = null;
            ticket.relatedMachineIds.clear();

            // If nothing else differs, no update or create is sent, but validation still counts as
            // success.
            if (!ticket.equals(viewState.originalTicket)) {
                // Id 0 means the ticket is not on the server yet, so it is created; any other id
                // is updated.
                if (viewState.currentTicket.id != 0L) {
                    request = K1MobileApplication.sessionStore.updateTicket(viewState.currentTicket, viewState.ticketStatus, ticketFragment.isNewTicket, updateCallback);
                    viewState.updateRequestId = request.getCacheKey();
                    // The saving progress bar is shown before the request runs; the same happens
                    // for create below.
                    progressDialog4 = ProgressBarDialogFragment.newInstance(getText(R.string.progress_dialog_saving));
                    progressDialog4.showFragment(getSupportFragmentManager(), R.id.progressBarContainer);
                    getSpiceManagerIfBound().execute(request, viewState.updateRequestId, -1, updateCallback);
                } else {
                    request = K1MobileApplication.sessionStore.createTicket(viewState.currentTicket, viewState.ticketStatus, ticketFragment.isNewTicket, newTicketCallback);
                    viewState.createRequestId = request.getCacheKey();
                    progressDialog4 = ProgressBarDialogFragment.newInstance(getText(R.string.progress_dialog_saving));
                    progressDialog4.showFragment(getSupportFragmentManager(), R.id.progressBarContainer);
                    getSpiceManagerIfBound().execute(request, viewState.createRequestId, -1, newTicketCallback);
                }
            }
            // True means validation passed, whether or not an update or create request was sent.
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        updateMenuState();
    }

    @Override
    public void onBackPressed() {
        // The abandon prompt appears only when closeCustomPicker() did not consume the press and
        // edits are unsaved.
        if (!closeCustomPicker() && hasUnsavedChanges()) {
            // show alert dialog so user can abandon unsaved edits
            Bundle options = BundleBuilder.of("RequestCode", 3);
            AlertDialogFragment d = AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, options);
            d.show(getSupportFragmentManager(), "AlertDialog");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the saved state. Each stored key is re-attached to the callback with the same
        // result class, so a result that arrives after recreation still reaches this instance.
        viewState = (ViewState)savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity.AppState");
        if (viewState.cloneRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Ticket2.class, viewState.cloneRequestId, cloneCallback);
        }

        if (viewState.queueRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Boolean.class, viewState.queueRequestId, saveCallback);
        }

        if (viewState.updateRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Boolean.class, viewState.updateRequestId, updateCallback);
        }

        if (viewState.attachmentRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Void.class, viewState.attachmentRequestId, attachmentCallback);
        }

        if (viewState.machineRequestId != null)
        {
            getSpiceManagerIfBound().addListenerIfPending(Long.class, viewState.machineRequestId, machineCallback);
        }

        if (viewState.queueChangeRequestId != null)
        {
            getSpiceManagerIfBound().addListenerIfPending(Long.class, viewState.queueChangeRequestId, queueCallback);
        }

        if (viewState.createRequestId != null)
        {
            getSpiceManagerIfBound().addListenerIfPending(Long.class, viewState.createRequestId, newTicketCallback);
        }

        // Gives the fragment back the ticket settings that loadEntity had set.
        if (viewState.ticketStatus != null) {
            ticketFragment.ticketMetadata = viewState.ticketStatus;
        }

        // Shows the restored edited ticket first, then recomputes the menu from the restored
        // stacks.
        refreshFragment();
        updateMenuState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Empty title until the base entity is loaded.
        setTitle(entity != null ? entity.displayName : "");
        setSubtitleVisibility(View.VISIBLE);
        setCountText(entityName);
    }

    @Override
    public void onDeferredStart() {
        super.onDeferredStart();
        // updateMenuState compares queueAccess to Write. While it is null, undo, redo, clone,
        // delete, change-queue and mark-as-closed stay hidden.
        queueAccess = isMonitoringAllowed() ?
            AccessPermissions.getInstance().getAccess("helpdesk_USERPORTAL") :
            AccessPermissions.getInstance().getAccess("queues");

        machinesAccess = AccessPermissions.getInstance().getAccess("machines");
        AccessPermissions.AccessLevel assetAccess = AccessPermissions.getInstance().getAccess("assets");

        // The fragment receives the same access levels, presumably to gate its own editing.
        ticketFragment.machineAccess = machinesAccess;
        ticketFragment.assetAccess = assetAccess;
        ticketFragment.queueAccess = queueAccess;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every object reachable from ViewState, including tickets on the stacks and the settings,
        // must be serializable for this call to succeed.
        outState.putSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity.AppState", viewState);
    }

    @Override
    public void refreshFragment() {
        // Shows the edited ticket, including any undo or redo result; the base refresh is used
        // only when no ticket is loaded.
        if (viewState.currentTicket != null) {
            ticketFragment.showEntity(viewState.currentTicket);
        } else {
            super.refreshFragment();
        }
    }

    public boolean isNewTicket() {
        // True only when this instance is a NewTicketActivity.
        return this instanceof NewTicketActivity;
    }

    @Override
    public void setTicket(Ticket2 ticket) {
        // A new edit clears redo and pushes the previous ticket onto undo. Example: current A,
        // setTicket(B) gives undo [A], redo empty, current B.
        viewState.redoStack.clear();
        viewState.undoStack.push(viewState.currentTicket);
        viewState.currentTicket = ticket;
        updateMenuState();
    }

    @Override
    public Ticket2 getTicket() {
        return viewState.currentTicket;
    }

    public boolean hasUnsavedChanges() {
        // With no original, any loaded ticket counts as unsaved. Otherwise the two tickets are
        // compared with equals, so identical contents count as saved.
        return (viewState.originalTicket == null) ? viewState.currentTicket != null : !viewState.originalTicket.equals(viewState.currentTicket);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ticketFragment = null;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        ticketFragment.performLongClickOnField();
    }

    @Override
    public void onPause() {
        super.onPause();

        ticketFragment.focusPendingField();
    }

    public static void start(FragmentActivity context, Long entityId, String entityName) {
        Intent explicitStart = new Intent(context, ExistingTicketActivity.class);
        explicitStart.putExtra("EntityID", entityId);
        explicitStart.putExtra("EntityName", entityName);
        context.startActivity(explicitStart);
    }

    @Override
    public boolean isLoading() {
        // A missing ticket or one with id 0 is still treated as loading.
        return viewState.currentTicket == null || viewState.currentTicket.id == 0;
    }

    /**
     * Serializable snapshot of edits and pending requests; each request key stays null until its
     * request is executed.
     */
    public static class ViewState implements Serializable {
        public String cloneRequestId;
        public String queueRequestId;
        public String updateRequestId;
        public String createRequestId;
        public String attachmentRequestId;
        public String machineRequestId;
        public String queueChangeRequestId;

        public Ticket2 currentTicket;
        public Ticket2 originalTicket;
        /**
         * Holds earlier ticket versions, most recent on top; redoStack holds the versions undone.
         */
        public final Deque<Ticket2> undoStack = new ArrayDeque<>();
        public final Deque<Ticket2> redoStack = new ArrayDeque<>();
        public boolean dirty = false;
        public TicketSettings ticketStatus;
    }
}
