/*
 * Shared base for ticket detail screens. It holds the ticket's field views, the maps from field
 * names to views and the queue metadata, and it works on the ticket kept by the host through
 * TicketDetailCallbacks. Edits open text, number and CC dialogs, each tagged with a request code.
 * validateRequiredFields joins the field maps with checks of built-in fields gated by
 * isFieldVisible, turns empty labels red and lists them in an alert. A child pager shows comments,
 * history and work pages; how many depends on readOnly, isNewTicket and the appliance version.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.selnenia.kace.common.ui.WrappingViewPager;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.RelatedKnowledgeBaseArticlesMasterDetailActivity;
import com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment;
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.MultilineValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.selnenia.kace.k1mobile.ui.item.WebValueItemView;
import com.kace.k1mobile.R;

import de.greenrobot.event.EventBus;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import request.ApiRequest;

import app.callback.FragmentRequestCallback;
import app.callback.HostedRequestTask;

import app.dialog.AlertListDialogFragment;

import events.PickerHideEvent;
import events.PickerShowEvent;
import events.RefreshEvent;

import app.enums.EnumOrdinals;

import app.model.BaseEntity;

import app.model2.AccessPermissions;
import app.model2.EntityList;
import app.model2.Ticket2;
import app.model2.TicketSettings;
import app.model2.UserInfo;

import app.servicedesk.ui.ItemIdSelectCallback;

import app.ui.AbstractEntityFragment;

import app.util.AppUtils;

import app.widget.ItemStyleable;

/**
 * Base class for ticket detail fragments.
 * Has common behavior for ticket interaction
 */
public abstract class TicketDetailFragment extends AbstractEntityFragment<Ticket2, TicketDetailFragment.TicketDetailCallbacks> {

    public static final int NO_FLAG = 0;

    //region Fields
    public TicketSettings ticketMetadata;

    //true if ticket has been modified
    public boolean modified;

    //region Fields loaded from ticket
    public MultilineValueItemView descriptionView;
    /**
     * validateRequiredFields reads the views below without a null test whenever their field is
     * visible, statusView excepted, so subclasses must assign them before validation runs.
     */
    public ValueItemView dueDateView;
    public ImageValueItemView assetView;
    public ImageValueItemView ownerView;
    public ImageValueItemView machineView;
    public ImageValueItemView spareImageView;
    public ValueItemView spareValueView;
    public ValueItemView statusView;
    public ValueItemView priorityView;
    public ImageValueItemView submitterView;
    public ItemStyleable summaryView;
    public ValueItemView categoryView;
    @BindView(R.id.kBaseHeader)
    public TextView mKBHeader;

    public ImageValueItemView ccListView;
    public ImageValueItemView spareImageView2;
    public ValueItemView spareValueView2;
    public ItemStyleable resolutionView;
    public CountValueItemView countView;
    public CountValueItemView secondCountView;
    //endregion Fields loaded from ticket

    public int savedScrollY = 0;
    public ValueItemView impactView;
    public ValueItemView spareValueView3;

    /**
     * Chooses which field performLongClickOnField opens; 0 means none is pending.
     */
    public int pendingFieldType;

    public AccessPermissions.AccessLevel primaryAccessMode;
    public AccessPermissions.AccessLevel secondaryAccessMode;
    /**
     * Of these three, only accessMode is read here: isFieldEditable makes every field read-only
     * when it equals Read.
     */
    public AccessPermissions.AccessLevel accessMode;

    /**
     * readOnly and isNewTicket steer field visibility, field editability and how many pager pages
     * appear.
     */
    public boolean readOnly = false;
    public boolean isNewTicket = false;

    /**
     * Created once in onCreate with this fragment and its activity.
     */
    public HostedRequestTask<EntityList> customUserLoader;
    public TicketPagerAdapter pagerAdapter;

    //Maps field names to their UI element
    public Map<String, ItemView> staticFieldMap = new TreeMap<>();
    /**
     * Both maps are TreeMaps, so fields come back sorted by name. customFieldMap is checked for
     * empty required fields on every validation, staticFieldMap only once the ticket is modified
     * or auto-close applies.
     */
    public Map<String, ItemView> customFieldMap = new TreeMap<>();

    @BindView(R.id.scroll)
    public ScrollView mScroll;
    @BindView(R.id.ticketCustomFieldsGroup)
    public LinearLayout mTicketCustomFieldsGroup;
    /**
     * Clicks on this item reach onClickTicketRelatedNorraLio through the view binding.
     */
    @BindView(R.id.ticketRelatedNorraLio)
    public ItemView mRelatedArticlesItem;
    //endregion Fields

    public boolean isFieldVisible(String fieldName) {
        // Decides whether validateRequiredFields checks a built-in field, and a field missing from
        // the metadata always gives false. With required 2, a new ticket qualifies for either
        // owners-only visibility, for USER_MODIFY, or for USER_CREATE when hasAlerts or readOnly
        // holds. An existing ticket qualifies only for USER_MODIFY, or for USER_CREATE under that
        // same condition. Any other required value falls through to the final expression.
        TicketSettings.CustomField field = ticketMetadata.customFields.get(fieldName);
        if (field != null && field.required == 2) {
            if (isNewTicket) {
                if (field.visibility == TicketSettings.FieldVisibility.OWNERS_ONLY_HIDDEN_FROM_USERS ||
                        field.visibility == TicketSettings.FieldVisibility.OWNERS_ONLY_VISIBLE_TO_USERS)
                    return true;
                if (field.visibility == TicketSettings.FieldVisibility.USER_CREATE) {
                    // ensureAppliance must run before hasAlerts is read, or hasAlerts may be stale.
                    ensureAppliance();
                    if (hasAlerts || readOnly) return true;
                }
                if (field.visibility == TicketSettings.FieldVisibility.USER_MODIFY) return true;
            }

            // Reached when none of the new-ticket cases above matched.
            if (isNewTicket) {
                return false;
            }

            if (field.visibility == TicketSettings.FieldVisibility.USER_CREATE) {
                ensureAppliance();
                if (hasAlerts || readOnly) return true;
            }

            return field.visibility == TicketSettings.FieldVisibility.USER_MODIFY;
        }
        // && binds tighter than ||, so this reads: modified and required 3, and then either a new
        // ticket with any of the four listed visibilities or an existing ticket with USER_MODIFY.
        // Example: an unmodified ticket gives false whatever the field.
        return modified && field != null && field.required == 3 && (
                isNewTicket
                        && (field.visibility == TicketSettings.FieldVisibility.OWNERS_ONLY_HIDDEN_FROM_USERS
                        || field.visibility == TicketSettings.FieldVisibility.OWNERS_ONLY_VISIBLE_TO_USERS
                        || field.visibility == TicketSettings.FieldVisibility.USER_CREATE
                        || field.visibility == TicketSettings.FieldVisibility.USER_MODIFY)
                        || !isNewTicket && field.visibility == TicketSettings.FieldVisibility.USER_MODIFY
        );
    }

    //region Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns on transitions from API 24 (Android N) upward, enables the options menu and builds
        // the custom user loader once for each fragment instance.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setTransitionsEnabled(true);
        }

        setHasOptionsMenu(true);
        customUserLoader = new AssignedNameCallback(this, getActivity(), 2);
    }
    //endregion Fragment

    /**
     * Shows the dialog for editing the ticket CC list
     *
     * @param newString String that defines new CC list, or null to use the ticket's current list
     */
    public void showCcEditDialog(String newString) {
        // Passing null seeds the dialog from the ticket's list joined with a comma and a space, so
        // ["ann", "bob"] becomes "ann, bob"; a non-null argument is shown as given.
        FragmentManager fm = getParentFragmentManager();
        String s;
        if (newString == null) {
            Ticket2 ticket = entityHost.getTicket();
            s = AppUtils.join(ticket.ccList, ", ");
        } else {
            s = newString;
        }

        String title = getString(R.string.ticket_edit_cc_list);

        TextEditDialogFragment.Companion companion = TextEditDialogFragment.Companion;
        // These checks throw when the title or the starting text is null, before any dialog is
        // built.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(s, "initialText");
        Bundle arguments = new Bundle();
        // The email flag and the multiline layout are the only extras, and request code 12 tags
        // this edit.
        arguments.putBoolean(TextEditDialogFragment.isEmailKey, true);
        boolean isMultiline = true;
        TextEditDialogFragment dialogFragment = TextEditDialogFragment.Companion.newInstance(this, 12, title, s, isMultiline, arguments);

        dialogFragment.show(fm, "EditTextDialog");
    }

    /**
     * Shows dialog for editing a numeric entry.
     *
     * @param fieldId   field that is going to be edited
     * @param label     name of field that is going to be edited
     * @param value     current value of field
     * @param wasRequired   required status of field
     */
    public void showEditNumberDialog(String fieldId, String label, String value, boolean wasRequired) {
        // The title joins the localized edit word and the label with a space. The field's id,
        // label, value and required flag go into the dialog's arguments so they identify which
        // field is being edited. Unlike the text dialogs, this one is attached with
        // setTargetFragment and request code 9 and is shown on getFragmentManager.
        String title = K1MobileApplication.instance.getString(R.string.edit) + " " + label;

        Bundle args = new Bundle();
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_ID", fieldId);
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_LABEL", label);
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_VALUE", value);
        args.putBoolean("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_REQUIRED", wasRequired);

        NumberEditDialogFragment dialog = NumberEditDialogFragment.newInstance(title, value, wasRequired, args);
        dialog.setTargetFragment(this, 9);
        dialog.show(getFragmentManager(), "EditNumberDialog");
    }

    /**
     * Shows dialog for simple text editing.
     *
     * @param fieldId   field that is going to be edited
     * @param label     name of field that is going to be edited
     * @param value     current value of field
     * @param required  required status of field
     */
    public void showEditTextDialog(String fieldId, String label, String value, boolean required) {
        // Builds the same four field arguments as the number dialog, adds the URL flag and opens a
        // single-line text dialog tagged 15. A null value throws at the initialText check.
        String title = K1MobileApplication.instance.getString(R.string.edit) + " " + label;

        Bundle args = new Bundle();
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_ID", fieldId);
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_LABEL", label);
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_VALUE", value);
        args.putBoolean("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_REQUIRED", required);

        FragmentManager fm = getParentFragmentManager();

        TextEditDialogFragment.Companion companion = TextEditDialogFragment.Companion;
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(value, "initialText");
        Bundle arguments = new Bundle();
        arguments.putBoolean(TextEditDialogFragment.isUrlKey, true);
        // putAll copies the field arguments in after the URL flag, so both travel in one bundle.
        arguments.putAll(args);
        boolean isMultiline = false;
        TextEditDialogFragment dialog = TextEditDialogFragment.Companion.newInstance(this, 15, title, value, isMultiline, arguments);
        dialog.show(fm, "EditTextDialog");
    }

    /**
     * Shows dialog for editing a single or multiline text entry.
     *
     * @param fieldId   field that is going to be edited
     * @param label     displayed label of field
     * @param wasRequired   required status of field
     */
    public void showEditMultilineDialog(String fieldId, String label, String value, boolean multiLine, boolean wasRequired) {
        // Adds the multiline flag to the field arguments and also passes multiLine to the factory,
        // so one call serves single-line and multiline fields. The dialog is tagged 16 and carries
        // no email or URL flag.
        String title = K1MobileApplication.instance.getString(R.string.edit) + " " + label;

        Bundle args = new Bundle();
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_ID", fieldId);
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_LABEL", label);
        args.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_VALUE", value);
        args.putBoolean("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_REQUIRED", wasRequired);
        args.putBoolean("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_MULTILINE", multiLine);

        FragmentManager fm = getParentFragmentManager();

        TextEditDialogFragment.Companion companion = TextEditDialogFragment.Companion;
        TextEditDialogFragment dialog = TextEditDialogFragment.Companion.newInstance(this, 16, title, value, multiLine, args);
        dialog.show(fm, "EditTextDialog");
    }

    /**
     * Show edit title dialog
     *
     */
    public void showTitleEditDialog() {

        // Starts from descriptionView's current value, so that view must exist; the multiline
        // dialog is tagged 13 and gets no extra arguments.
        FragmentManager fm = getParentFragmentManager();

        String title = getString(R.string.ticket_edit_title);
        String value = descriptionView.getValue();

        TextEditDialogFragment.Companion companion = TextEditDialogFragment.Companion;
        TextEditDialogFragment dialog = TextEditDialogFragment.Companion.newMultilineInstance(this, 13, title, value, null);
        dialog.show(fm, "EditTextDialog");
    }

    /**
     * Iterates through the fields and shows an error dialog listing any required fields that are empty.
     *
     * @return Flag indicating all required fields are filled out or not
     */
    public boolean validateRequiredFields() {
        // Gathers every empty required field into one sorted map, marks them and reports them
        // together. It returns false when any are found, and also at once when no host is
        // attached, since there is then no ticket to check.
        AbstractEntityFragment.EntityHost host = entityHost;
        if (host == null) {
            return false;
        }

        //Find and construct list of unfilled required fields
        Map<String, ItemStyleable> emptyViews = getEmptyFields(customFieldMap);
        Ticket2 ticket = ((TicketDetailCallbacks) host).getTicket();
        // Auto-close applies only from appliance version 16, for an approved ticket whose
        // escalation has exactly one entry. Because of short-circuiting, approvalState is read
        // only when the version test passes.
        boolean autoClose = getApplianceVersion() >= 16
                && "Approved".equals(ticket.approvalState.getState())
                && ticket.escalation != null
                && ticket.escalation.entries.size() == 1;
        // Static fields join the check only after an edit or under auto-close, so an untouched
        // ticket is not flagged for them.
        if (modified || autoClose) {
            Map<String, ItemStyleable> staticEmpties = getEmptyFields(
                    staticFieldMap);
            emptyViews.putAll(staticEmpties);
        }

        // isNotBlank throws on a null title, so ticket.displayName must be set before validation.
        if (!isNotBlank(ticket.displayName)) {
            // The title is always checked and is keyed by its metadata label, so ticketMetadata
            // must hold a "title" entry.
            String label = ticketMetadata.customFields.get("title").label;
            emptyViews.put(label, descriptionView);
        }

        // Each check below follows one pattern: the field passes isFieldVisible, its value is
        // empty, and its metadata label becomes the key. Keys here are labels while getEmptyFields
        // uses field names, so the one TreeMap holds both, and an equal key replaces the earlier
        // view.
        if (isFieldVisible("summary")) {
            if (ticket.summary2 == null || ticket.summary2.isEmpty()) {
                String label = ticketMetadata.customFields.get("summary").label;
                emptyViews.put(label, summaryView);
            }
        }

        if (isFieldVisible("category") && TextUtils.isEmpty(categoryView.getValue())) {
            String label = ticketMetadata.customFields.get("category").label;
            emptyViews.put(label, categoryView);
        }

        // statusView is the only view here that is tested for null first.
        if (isFieldVisible("status") && statusView != null && TextUtils.isEmpty(statusView.getValue())) {
            String label = ticketMetadata.customFields.get("status").label;
            emptyViews.put(label, statusView);
        }

        if (isFieldVisible("priority") && TextUtils.isEmpty(priorityView.getValue())) {
            String label = ticketMetadata.customFields.get("priority").label;
            emptyViews.put(label, priorityView);
        }

        if (isFieldVisible("impact") && TextUtils.isEmpty(impactView.getValue())) {
            String label = ticketMetadata.customFields.get("impact").label;
            emptyViews.put(label, impactView);
        }

        // User, machine and asset links count as empty when they are missing or their id is 0.
        if (isFieldVisible("owner") && (entityHost.getTicket().owner == null || entityHost.getTicket().owner.id == 0)) {
            String label = ticketMetadata.customFields.get("owner").label;
            emptyViews.put(label, ownerView);
        }

        if (isFieldVisible("submitter") && (entityHost.getTicket().submitter == null || entityHost.getTicket().submitter.id == 0)) {
            String label = ticketMetadata.customFields.get("submitter").label;
            emptyViews.put(label, submitterView);
        }

        if (isFieldVisible("machine") && (entityHost.getTicket().machine == null || entityHost.getTicket().machine.id == 0)) {
            String label = ticketMetadata.customFields.get("machine").label;
            emptyViews.put(label, machineView);
        }

        if (isFieldVisible("asset") && (entityHost.getTicket().asset == null || entityHost.getTicket().asset.id == 0)) {
            String label = ticketMetadata.customFields.get("asset").label;
            emptyViews.put(label, assetView);
        }

        if (isFieldVisible("due_date") && (dueDateView.getValue() == null || dueDateView.getValue().isEmpty())) {
            String label = ticketMetadata.customFields.get("due_date").label;
            emptyViews.put(label, dueDateView);
        }

        if (isFieldVisible("cc_list") && TextUtils.isEmpty(ccListView.getValue())) {
            String label = ticketMetadata.customFields.get("cc_list").label;
            emptyViews.put(label, ccListView);
        }

        if (isFieldVisible("resolution") && (ticket.resolution == null || ticket.resolution.isEmpty())) {
            String label = ticketMetadata.customFields.get("resolution").label;
            emptyViews.put(label, resolutionView);
        }

        // The map is a TreeMap, so the found fields are listed in key order.
        if (emptyViews != null && emptyViews.size() > 0) {
            //Argument list
            Set<String> fieldNameSet = emptyViews.keySet();
            String[] fieldNames = fieldNameSet.toArray(new String[fieldNameSet.size()]);

            for (ItemStyleable view : emptyViews.values()) {
                // Each flagged label turns red; resetLabelColor sets a label back to black.
                view.setLabelColor(getResources().getColor(R.color.red_text));
            }

            Bundle args = new Bundle();
            // The names go in under two keys: this one, merged through putAll below, and the
            // dialog's own list key.
            args.putCharSequenceArray("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.AlertDialogListItems", fieldNames);

            // The message names auto-close when that case applies; otherwise it is the general
            // required-fields text.
            int errorStringResourceId = autoClose ? R.string.error_autoclose_required_fields
                    : R.string.error_required_fields;
            String errorMessage = getString(errorStringResourceId);
            AlertListDialogFragment dialogFragment = new AlertListDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.titleId", errorMessage);
            bundle.putCharSequenceArray("com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.listItems", fieldNames);
            bundle.putInt("com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.positiveButtonId", R.string.ok);
            bundle.putInt("com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.iconId", android.R.drawable.ic_dialog_alert);
            bundle.putAll(args);

            dialogFragment.setArguments(bundle);
            // Request code 21 tags the alert.
            dialogFragment.setTargetFragment(this, 21);
            dialogFragment.show(getParentFragmentManager(), "AlertDialog");
            return false;
        }
        return true;
    }

    public void closeTicket() {
        // The result of findStatusByState is dereferenced below, so the metadata must contain a
        // status whose state is "closed".
        BaseEntity statusClosed = ticketMetadata.findStatusByState("closed");

        Ticket2 ticket = entityHost.getTicket();
        // Nothing changes when the ticket already has the closed status. Otherwise a clone with
        // the closed status id replaces the host's ticket before saveTicket runs, so the subclass
        // saves the updated copy.
        if (ticket.status.id != statusClosed.id) {
            Ticket2 newTicket = (Ticket2) ticket.clone();
            newTicket.status.id = statusClosed.id;
            entityHost.setTicket(newTicket);

            saveTicket();

            //Set the required hints (and colors on labels) to show what fields are required
            modified = true;
            // Marking the ticket modified brings static fields into later validation, and the
            // hints show which of them are empty.
            setRequiredHints(true);
        }
        entityHost.isEditable();
    }

    /**
     * Loads a custom user field's user and reports it through onCustomUserLoaded
     *
     * @param fieldId      Name of field
     * @param userId       id of the user to load
     */
    public void loadCustomUser(final String fieldId, Long userId) {
        // Both outcomes end in onCustomUserLoaded. Success passes the user's id and full name;
        // failure passes id 0 and the unassigned text, so the field is filled either way.
        HostedRequestTask<UserInfo> callback = new HostedRequestTask<UserInfo>(getActivity(), 2) {
            @Override
            public void onResult(UserInfo user) {
                onCustomUserLoaded(fieldId, user.id, user.fullName);
            }

            @Override
            public void onFailed(Throwable exception) {
                onCustomUserLoaded(fieldId, (long) 0, TicketDetailFragment.this.getString(R.string.unassigned_custom_user));
                exception.toString();
            }
        };

        // From appliance version 5 one user is fetched by id. Older appliances get the user list
        // instead, and ItemIdSelectCallback receives userId along with the result callback.
        if (getApplianceVersion() >= 5) {
            FragmentRequestCallback fragCallback = new FragmentRequestCallback<>(getActivity(), 2, callback);
            ApiRequest request = K1MobileApplication.sessionStore.getUserInfo(userId, fragCallback);
            getTaskRunner().execute(request, request.getCacheKey(), 5000L, fragCallback);
        } else {
            ItemIdSelectCallback selectCallback = new ItemIdSelectCallback(this, getActivity(), 2, null, callback, userId);

            String emptyString = "";

            ApiRequest request = K1MobileApplication.sessionStore.getUsers(
                    0,
                    -1,
                    emptyString,
                    emptyString,
                    emptyString,
                    emptyString,
                    selectCallback
            );

            getTaskRunner().execute(request, request.getCacheKey(), 5000L, selectCallback);
        }
    }

    @OnClick
    public void onClickTicketRelatedNorraLio(View view) {
        // Takes focus first, then opens the related articles screen with the ticket's display name
        // as the search text and the ticket's id; request code 3 tags the result.
        view.requestFocus();

        // If this hits before the fragment is initialized, just ignore it
        if (null == entityHost) {
            return;
        }

        if (entityHost != null) {
            Ticket2 ticket = entityHost.getTicket();
            getActivity();
            Intent intent = new Intent(getActivity(), RelatedKnowledgeBaseArticlesMasterDetailActivity.class);
            intent.putExtra("KBArticleSearchString", ticket.displayName);
            intent.putExtra("OriginatingTicket", ticket.id);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Sets (if flag is set) or clears the required hint on static fields that are empty
     *
     * @param displayHint Flag indicating if setting or clearing fields
     */
    public void setRequiredHints(boolean displayHint) {
        // Only empty ValueItemView and ImageValueItemView fields change, so filled fields and
        // other view types keep their hints. isEmpty is called straight on getValue, so getValue
        // must not return null here.
        for (ItemView view : staticFieldMap.values()) {
            if (view instanceof ValueItemView) {
                ValueItemView viewToUpdate = (ValueItemView) view;
                if (viewToUpdate.getValue().isEmpty()) {
                    if (displayHint) {
                        viewToUpdate.setHint(getString(R.string.required_field));
                    } else {
                        viewToUpdate.setHint("");
                    }
                }
            } else if (view instanceof ImageValueItemView) {
                ImageValueItemView viewToUpdate = (ImageValueItemView) view;
                if (viewToUpdate.getValue().isEmpty()) {
                    if (displayHint) {
                        viewToUpdate.setHint(getString(R.string.required_field));
                    } else {
                        viewToUpdate.setHint("");
                    }
                }
            }
        }
    }

    /**
     * Performs a long click on the field selected by the pending field type
     */
    public void performLongClickOnField() {
        // A pendingFieldType of 0 does nothing. Otherwise its ordinal picks machine, owner, due
        // date or submitter (0 to 3) and long-clicks that view, which must be non-null; any other
        // ordinal returns without action.
        if (pendingFieldType != 0) {
            FrameLayout view;
            switch (EnumOrdinals.ordinal(pendingFieldType)) {
                case 0:
                    view = machineView;
                    break;
                case 1:
                    view = ownerView;
                    break;
                case 2:
                    view = dueDateView;
                    break;
                case 3:
                    view = submitterView;
                    break;
                default:
                    return;
            }
            view.performLongClick();
        }
    }

    public boolean isNotBlank(String value) {
        // A single space counts as blank before AppUtils.isBlank is consulted, so " " gives false.
        return !(value.contentEquals(" ") || AppUtils.isBlank(value));
    }

    /**
     * Scrolls back to the top.
     */
    @Override
    public void reset() {
        // Animates the scroll, unlike the instant restore in the picker-hide handler.
        mScroll.smoothScrollTo(0, 0);
    }

    //region View Crap
    public Map<String, ItemStyleable> getEmptyFields(Map<String, ItemView> sourceFields) {
        // Returns the empty values among the map's ItemStyleable views, keyed by field name and
        // sorted; web views are never checked. A field with metadata counts only when its required
        // value is 2, while a field without metadata, or any field when ticketMetadata is null, is
        // still checked. Example: {cost: empty, required 2; notes: empty, required 1} gives
        // {cost}.
        Map<String, ItemStyleable> emptyViews = new TreeMap<>();
        for (Map.Entry<String, ItemView> entry : sourceFields.entrySet()) {
            ItemView view = entry.getValue();
            if (view instanceof ItemStyleable) {
                if (view instanceof WebValueItemView) continue;
                // The maps hold every field shown; only those the queue requires ("all") count.
                TicketSettings.CustomField field = ticketMetadata == null ? null : ticketMetadata.customFields.get(entry.getKey());
                if (field != null && field.required != 2) continue;

                ItemStyleable valueView = (ItemStyleable) view;
                String viewValue = valueView.getValue();
                // Null and the empty string both count as empty.
                if (viewValue == null || viewValue.isEmpty()) {
                    emptyViews.put(entry.getKey(), valueView);
                }
            }
        }
        return emptyViews;
    }

    /**
     * Scrolls to a field on the ticket, searching the field maps by key string.
     *
     * @param fieldString key string used to decide what field to scroll to
     */
    public void scrollToField(String fieldString, Map<String, ItemStyleable> fieldHash) {
        // Searches staticFieldMap, then customFieldMap, then fieldHash, and scrolls to the first
        // match. For the two maps the target is the custom fields group's top plus the parent
        // frame's top, e.g. 400 + 120 = 520, and nothing happens unless the parent is a
        // FrameLayout. fieldHash views use their own top.
        if (staticFieldMap.containsKey(fieldString)) {
            ItemView viewToScrollTo = staticFieldMap.get(fieldString);
            if (viewToScrollTo.getParent() instanceof FrameLayout) {
                FrameLayout parentLayout = (FrameLayout) viewToScrollTo.getParent();
                mScroll.smoothScrollTo(0, mTicketCustomFieldsGroup.getTop() + parentLayout.getTop());
            }
        } else if (customFieldMap.containsKey(fieldString)) {
            ItemView viewToScrollTo = customFieldMap.get(fieldString);
            if (viewToScrollTo.getParent() instanceof FrameLayout) {
                FrameLayout parentLayout = (FrameLayout) viewToScrollTo.getParent();
                mScroll.smoothScrollTo(0, mTicketCustomFieldsGroup.getTop() + parentLayout.getTop());
            }
        } else if (fieldHash.containsKey(fieldString)) {
            ItemStyleable viewToScrollTo = fieldHash.get(fieldString);
            mScroll.smoothScrollTo(0, viewToScrollTo.getTop());
        }
    }

    /**
     * Send event bus event to force a data reload.
     */
    public void postRefreshEvent() {
        // Goes through the default EventBus, so every registered RefreshEvent subscriber receives
        // it.
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * A null view is ignored; otherwise the label returns to black, undoing the red set by
     * validateRequiredFields.
     */
    public void resetLabelColor(ItemStyleable view) {
        if (view != null) {
            ItemStyleable viewToUpdate = view;
            viewToUpdate.setLabelColor(getResources().getColor(R.color.black_text));
        }
    }
    //endregion View Crap

    //region Scrolling
    public int currentPage = Integer.MAX_VALUE;
    /**
     * currentPage starts at Integer.MAX_VALUE, which means no pager page has been remembered yet.
     */
    @BindView(R.id.ticketViewPager)
    public WrappingViewPager mViewPager;

    /**
     * The adapter is rebuilt every time the view is created, and setCurrentItem runs only once
     * currentPage holds a saved index.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The comments, history and work pages are child fragments: they reach this fragment
        // through getParentFragment(). The remembered page is shown again.
        if (mViewPager != null) {
            pagerAdapter = new TicketPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            if (currentPage != Integer.MAX_VALUE) {
                mViewPager.setCurrentItem(currentPage);
            }
        }
    }

    /**
     * Keeps the pager position in the currentPage field, with 0 when there is no pager, so a later
     * onViewCreated on this same instance shows that page again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mViewPager != null) {
            currentPage = mViewPager.getCurrentItem();
        } else {
            currentPage = 0;
        }
    }
    //endregion Scrolling

    //region Abstract

    public abstract void onCustomUserLoaded(String fieldId, Long id, String name);

    /**
     * closeTicket calls this after it has swapped in the closed copy of the ticket.
     */
    public abstract void saveTicket();

    public abstract void onTicketFieldChanged(String fieldName);
    //endregion Abstract

    public void onEvent(PickerShowEvent event) {
        // Remembers the scroll offset when a picker opens so the hide event can restore it.
        savedScrollY = mScroll.getScrollY();
    }

    public void onEvent(PickerHideEvent event) {
        // Posting to a Handler on the current thread's looper delays the scroll until work already
        // queued on that looper has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mScroll.scrollTo(0, savedScrollY);
            }
        });
    }

    /**
     * Pages are comments at position 0, history at 1 and work at 2; getCount decides how many of
     * them show.
     */
    public class TicketPagerAdapter extends FragmentPagerAdapter {

        public TicketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Below appliance version 3, two pages show regardless of the flags. readOnly shows
            // only comments, and otherwise the work page appears only for a new ticket. Example:
            // version 5, not readOnly, existing ticket gives 2.
            if (getApplianceVersion() < 3) return 2;
            if (readOnly) return 1;
            return isNewTicket ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 1 ? R.string.ticket_history : position == 2 ? R.string.ticket_work : R.string.ticket_comments);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Same order as getPageTitle: 1 history, 2 work, any other position comments.
            androidx.fragment.app.Fragment page = position == 1 ? new TicketHistoryFragment() : position == 2 ? new TicketWorkFragment() : new TicketCommentsFragment();
            // The comments and work pages add entries with the host's access to the ticket queues.
            AccessPermissions.AccessLevel access = ((app.servicedesk.ui.TicketDetailViewFragment) TicketDetailFragment.this).queueAccess;
            if (page instanceof TicketCommentsFragment) ((TicketCommentsFragment) page).mInitialMode = access;
            if (page instanceof TicketWorkFragment) ((TicketWorkFragment) page).defaultMode = access;
            return page;
        }
    }

    /**
     * Determines if an individual field is editable
     * @param fieldVisibility the field's visibility descriptor
     * @return true if editable
     */
    public boolean isFieldEditable(TicketSettings.FieldVisibility fieldVisibility) {
        // Ordinals 0 and 1 are never editable, 2 and 3 only on a new ticket, and 4 on a new ticket
        // or when readOnly is set; any later ordinal stays editable. Example: ordinal 4, existing
        // ticket, readOnly false gives false.
        boolean bEditable = true;
        // Decided by the position of the visibility value in its enum
        switch (fieldVisibility.ordinal()) {
            case 0:
            case 1:
                bEditable = false;
                break;
            case 2:
            case 3:
                bEditable = isNewTicket;
                break;
            case 4:
                bEditable = isNewTicket || readOnly;
                break;
            default:
                break;
        }

        // Read access then overrides every case, so no field is editable.
        bEditable &= accessMode != AccessPermissions.AccessLevel.Read;
        return bEditable;
    }

    /**
     * The host contract: validateRequiredFields casts entityHost to it, and getTicket and
     * setTicket are how the fragment reads and replaces the ticket, as closeTicket does with its
     * clone.
     */
    public interface TicketDetailCallbacks extends AbstractEntityFragment.EntityHost {
        Ticket2 getTicket();

        void setTicket(Ticket2 ticket);

        boolean isEditable();

        boolean isLoading();

        void onError(Throwable error);

        void onRefresh();
    }

}
