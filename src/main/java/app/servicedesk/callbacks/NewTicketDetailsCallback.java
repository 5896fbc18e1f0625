/*
 * Prepares a freshly loaded ticket for the new ticket screen before handing it on. onResult
 * installs the ticket as the activity's current ticket, drops the values of selected custom
 * fields, and sets the queue and submitter. It then prefills the name, comment, machine or asset,
 * either from an alert or from the launching intent's extras. Only after that does it call the
 * wrapped RequestCallback and update the screen's title and save action. The ticket passed on is
 * the same object stored as currentTicket, so every edit made here reaches the callback. Failures
 * go straight to the same callback.
 */
package app.servicedesk.callbacks;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity;
import com.kace.k1mobile.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.api.ApiService;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model.Device;
import app.model2.AlertSeverities;
import app.model2.Asset2;
import app.model2.FilterConstants;
import app.model2.ItemSummary;
import app.model2.InventoryBase;
import app.model2.Ticket;
import app.model2.Ticket2;
import app.model2.TicketSettings;
import app.ui.AbstractActionBarActivity;

/**
 * Fills in a loaded {@link Ticket2} for the new ticket screen and passes it to a {@link RequestCallback}.
 */
public final class NewTicketDetailsCallback extends HostedRequestTask<Ticket2> {
  public final NewTicketActivity activity;
  public final RequestCallback<Ticket2> callback;

  public NewTicketDetailsCallback(
          NewTicketActivity activity,
          RequestCallback<Ticket2> callback,
          int retries) {
    super(activity, retries);
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onResult(Ticket2 data) {
    Ticket2 ticket = (Ticket2) data;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ticket, "result");
    ExistingTicketActivity ticketActivity = this.activity;
    // The ticket's settings object serves both as the view state status and as the fragment's
    // metadata, and it is read again below for custom fields.
    ticketActivity.viewState.ticketStatus = ticket.source;
    ticketActivity.ticketFragment.ticketMetadata = ticket.source;
    ticket.resetEditState();
    activity.viewState.currentTicket = ticket;
    TicketSettings ticketSettings = ticket.source;
    if (ticketSettings != null) {
      Map<String, TicketSettings.CustomField> customFields = ticketSettings.customFields;
      if (customFields != null) {

        LinkedHashMap<String, TicketSettings.CustomField> customOnly = new LinkedHashMap<>();
        for (Map.Entry<String, TicketSettings.CustomField> entry : customFields.entrySet()) {
          // The match is case-sensitive and may occur anywhere in the key, so custom_1 and
          // my_custom_1 qualify while Custom_1 does not.
          if (kotlin.text.StringsKt.contains((CharSequence) entry.getKey(), "custom_", false)) {
            customOnly.put(entry.getKey(), entry.getValue());
          }
        }

        // Values of custom fields whose filter is "all" or "closed" are dropped
        for (Map.Entry<String, TicketSettings.CustomField> entry : customOnly.entrySet()) {
          // A required value of 0 maps to none, so such a field fails the check below and keeps
          // its value.
          int filterTypeId = entry.getValue().required;
          String filterType;
          if (filterTypeId != 0) {
            filterType = FilterConstants.filterTypeName(filterTypeId);
          } else {
            filterType = "none";
          }
          if (!kotlin.jvm.internal.Intrinsics.areEqual(filterType, "all") && !kotlin.jvm.internal.Intrinsics.areEqual(filterType, "closed")) {
            continue;
          }
          Ticket editedTicket = ticketActivity.viewState.currentTicket;
          String fieldName = entry.getKey();
          kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fieldName, "fieldName");
          // Only the value in the ticket's fields map is removed; the field definition stays in
          // the settings, since customOnly is a separate map.
          editedTicket.fields.remove(fieldName);
        }
      }
    }

    Ticket current = ticketActivity.viewState.currentTicket;
    Number mQueueID = this.activity.queueId;
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mQueueID, "mQueueID");
    // queueId is unboxed here, so a null queue id fails at the check above before the ticket's
    // queue is set.
    current.hdQueueId = mQueueID.longValue();
    Ticket submitterTicket = this.activity.viewState.currentTicket;
    ApiService mSessionStore = K1MobileApplication.sessionStore;
    // A missing session store throws before the submitter credentials are read.
    kotlin.jvm.internal.Intrinsics.checkNotNull(mSessionStore);
    submitterTicket.submitter = mSessionStore.getCachedAgentSettings().credentials;
    // An alert detail takes priority: when present, the intent's asset and machine extras are not
    // read at all.
    if (activity.alertDetail != null) {
      Device mCurrentTicket = (Device) this.activity.viewState.currentTicket;
      String titleFormat = this.activity.getString(R.string.alert_of_severity_for_device);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(titleFormat, "getString(R.string.alert_of_severity_for_device)");
      ItemSummary severityDetail = this.activity.alertDetail;
      kotlin.jvm.internal.Intrinsics.checkNotNull(severityDetail);
      int severityLabel = AlertSeverities.severityLabelRes(severityDetail.rank);
      ItemSummary mAlertDetail = this.activity.alertDetail;
      kotlin.jvm.internal.Intrinsics.checkNotNull(mAlertDetail);
      Object[] titleArgs = new Object[]{activity.getString(severityLabel), mAlertDetail.name};
      // The ticket's displayName, reached through a Device cast, gets the severity label text and
      // the alert name filled into the format's two placeholders.
      mCurrentTicket.displayName = AlertSeverities.formatString(titleArgs, 2, titleFormat, "format(format, *args)");
      ((Ticket2) this.activity.viewState.currentTicket).summary2 = activity.alertDetail != null ? activity.alertDetail.owner : null;
      // A fresh InventoryBase replaces any machine on the ticket, so the null checks below pass
      // right after it.
      this.activity.viewState.currentTicket.machine = new InventoryBase();
      InventoryBase machine = (InventoryBase) this.activity.viewState.currentTicket.machine;
      if (machine != null) {
        ItemSummary idDetail = this.activity.alertDetail;
        kotlin.jvm.internal.Intrinsics.checkNotNull(idDetail);
        Number deviceId = idDetail.deviceId;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deviceId, "mAlertDetail!!.deviceId");
        // The machine takes the alert's device id here and the alert's name below.
        machine.id = deviceId.longValue();
      }

      machine = (InventoryBase) this.activity.viewState.currentTicket.machine;
      if (machine != null) {
        ItemSummary nameDetail = this.activity.alertDetail;
        kotlin.jvm.internal.Intrinsics.checkNotNull(nameDetail);
        String deviceName = nameDetail.name;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deviceName, "mAlertDetail!!.name");
        machine.displayName = deviceName;
      }

      // This flag is set only on the alert path, after the name has been filled in.
      this.activity.titleChanged = true;
      // The comment format receives the alert's id as its single argument and is formatted with
      // Locale.US.
      String commentFormat = this.activity.getString(R.string.alert_ticket_comment);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(commentFormat, "getString(R.string.alert_ticket_comment)");
      ItemSummary commentDetail = this.activity.alertDetail;
      kotlin.jvm.internal.Intrinsics.checkNotNull(commentDetail);
      ((Ticket2) this.activity.viewState.currentTicket).comment = String.format(Locale.US, commentFormat, Arrays.copyOf(new Object[]{commentDetail.id}, 1));
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(((Ticket2) this.activity.viewState.currentTicket).comment, "format(locale, format, *args)");
    } else {
      // Without an alert, the ASSET_ID and MACHINE_ID extras are handled independently, so a
      // ticket can be prefilled with both, one or neither.
      if (activity.getIntent().hasExtra("ASSET_ID")) {
        this.activity.viewState.currentTicket.asset = new Asset2();
        Device mAsset = (Device) this.activity.viewState.currentTicket.asset;
        if (mAsset != null) {
          // hasExtra was checked above, so the 0 default applies only if the extra is not stored
          // as a long.
          mAsset.id = this.activity.getIntent().getLongExtra("ASSET_ID", 0L);
        }

        mAsset = (Device) this.activity.viewState.currentTicket.asset;
        if (mAsset != null) {
          String assetName = this.activity.getIntent().getStringExtra("ASSET_NAME");
          // A missing name leaves an empty display name rather than null.
          if (assetName == null) {
            assetName = "";
          }

          mAsset.displayName = assetName;
        }
      }

      if (this.activity.getIntent().hasExtra("MACHINE_ID")) {
        this.activity.viewState.currentTicket.machine = new InventoryBase();
        InventoryBase machineById = (InventoryBase) this.activity.viewState.currentTicket.machine;
        if (machineById != null) {
          machineById.id = this.activity.getIntent().getLongExtra("MACHINE_ID", 0L);
        }

        InventoryBase machineByName = (InventoryBase) this.activity.viewState.currentTicket.machine;
        if (machineByName != null) {
          String machineName = this.activity.getIntent().getStringExtra("MACHINE_NAME");
          if (machineName == null) {
            machineName = "";
          }

          machineByName.displayName = machineName;
        }
      }
    }

    // The callback runs after every prefill step and before the screen title, count text and save
    // action are updated.
    this.callback.onSuccess(ticket);
    String title = this.activity.getString(R.string.create_ticket_title);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.create_ticket_title)");
    // The create title embeds the ticket navigation title and is formatted with the default
    // locale, unlike the alert comment.
    title = String.format(title, Arrays.copyOf(new Object[]{K1MobileApplication.navigationTitles.ticket}, 1));
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "format(format, *args)");
    this.activity.setTitle(title);
    this.activity.setSubtitleVisibility(0);
    AbstractActionBarActivity actionBarActivity = this.activity;
    actionBarActivity.setCountText(null);
    // The save action is made visible after the ticket has been handed to the callback.
    this.activity.saveItem.setVisible(true);
  }

  @Override
  public void onFailed(Throwable throwable) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "error");
    // No dialog is shown here; the wrapped callback receives the error as is.
    this.callback.onFailure(throwable);
  }
}
