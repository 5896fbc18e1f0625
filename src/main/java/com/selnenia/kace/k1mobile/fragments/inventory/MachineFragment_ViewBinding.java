/*
 * Connects a MachineFragment to the views of its inflated layout and wires their tap handlers,
 * then undoes the field assignments in unbind. The constructor looks up each view by resource ID
 * under source, casts it to the field's declared type and stores it on the fragment. Rows that
 * have a tap handler also get a DebouncingOnClickListener that forwards to the matching fragment
 * method. The only state kept here is the target reference, which unbind clears. The constructor
 * must therefore run before unbind, unbind may run only once, and the fragment can rely on these
 * fields only between the two calls.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.MultilineImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class MachineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is non-null from construction until unbind, which uses null as the
   * marker that the bindings were already cleared.
   */
  private MachineFragment target;

  /**
   * findViewById searches source and its descendants only, so source must be the layout root, or
   * an ancestor, of every ID looked up here.
   */
  public MachineFragment_ViewBinding(final MachineFragment target, View source) {
    this.target = target;
    int state = View.NO_ID;
    // Display-only rows use plain findViewById, so a view missing from source is not reported by
    // name and leaves the field null. castView still checks the class and throws
    // IllegalStateException naming the field if the view has another type.
    target.mNameItem = Utils.castView(source.findViewById(R.id.name), R.id.name, "field 'mNameItem'", ValueItemView.class);
    target.mLocationItem = Utils.castView(source.findViewById(R.id.location), R.id.location, "field 'mLocationItem'", ValueItemView.class);
    // Typed as LinearLayout, so the view with this ID must be a LinearLayout or a subclass, or
    // castView fails at bind time.
    target.mMachineSummary = Utils.castView(source.findViewById(R.id.machineSummary), R.id.machineSummary, "field 'mMachineSummary'", LinearLayout.class);
    target.mManualEntryItem = Utils.castView(source.findViewById(R.id.manualEntry), R.id.manualEntry, "field 'mManualEntryItem'", ValueItemView.class);
    target.mDescriptionItem = Utils.castView(source.findViewById(R.id.description), R.id.description, "field 'mDescriptionItem'", ValueItemView.class);
    target.mModelItem = Utils.castView(source.findViewById(R.id.model), R.id.model, "field 'mModelItem'", ValueItemView.class);
    target.mChassisItem = Utils.castView(source.findViewById(R.id.chassis), R.id.chassis, "field 'mChassisItem'", ValueItemView.class);
    target.mRAMItem = Utils.castView(source.findViewById(R.id.ram), R.id.ram, "field 'mRAMItem'", ValueItemView.class);
    target.mIPItem = Utils.castView(source.findViewById(R.id.ip), R.id.ip, "field 'mIPItem'", ValueItemView.class);
    target.mMACItem = Utils.castView(source.findViewById(R.id.mac), R.id.mac, "field 'mMACItem'", ValueItemView.class);
    target.mOSNameItem = Utils.castView(source.findViewById(R.id.osName), R.id.osName, "field 'mOSNameItem'", ValueItemView.class);
    target.mServicePackItem = Utils.castView(source.findViewById(R.id.servicePack), R.id.servicePack, "field 'mServicePackItem'", ValueItemView.class);
    target.mProcessorsItem = Utils.castView(source.findViewById(R.id.processors), R.id.processors, "field 'mProcessorsItem'", ValueItemView.class);
    target.mUptimeItem = Utils.castView(source.findViewById(R.id.uptime), R.id.uptime, "field 'mUptimeItem'", ValueItemView.class);
    target.mAgentVersionItem = Utils.castView(source.findViewById(R.id.agentVersion), R.id.agentVersion, "field 'mAgentVersionItem'", ValueItemView.class);
    target.mAgentTimezoneItem = Utils.castView(source.findViewById(R.id.agentTimezone), R.id.agentTimezone, "field 'mAgentTimezoneItem'", ValueItemView.class);
    target.mUserNameItem = Utils.castView(source.findViewById(R.id.userName), R.id.userName, "field 'mUserNameItem'", ValueItemView.class);
    target.mConnectionItem = Utils.castView(source.findViewById(R.id.connection), R.id.connection, "field 'mConnectionItem'", ValueItemView.class);
    target.mLastInventoryItem = Utils.castView(source.findViewById(R.id.lastInventory), R.id.lastInventory, "field 'mLastInventoryItem'", ValueItemView.class);
    target.mCreatedItem = Utils.castView(source.findViewById(R.id.created), R.id.created, "field 'mCreatedItem'", ValueItemView.class);
    // view is reused for every clickable row. Each block stores the looked-up view in a field and
    // then attaches a listener to that same view, so the assignment and its listener must stay in
    // the same block.
    View view;
    // findRequiredView is used because a click method depends on this view. If R.id.hardware is
    // missing it throws IllegalStateException whose message includes the description "method
    // 'onClickHardware'".
    view = Utils.findRequiredView(source, R.id.hardware, "method 'onClickHardware'");
    target.mHardwareItem = Utils.castView(view, R.id.hardware, "field 'mHardwareItem'", ItemView.class);
    // DebouncingOnClickListener drops clicks, on this or any other debounced view, that arrive
    // before a task it posts to the main thread runs and re-enables clicks, so a fast double tap
    // calls onClickHardware once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The listener calls through the final target parameter captured at construction, not
        // this.target, so clearing the field in unbind does not affect it.
        target.onClickHardware(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.printers, "method 'onClickPrinters'");
    // Count rows such as printers and network are typed CountValueItemView; changing the layout's
    // view class for this ID breaks the cast at bind time.
    target.mPrintersItem = Utils.castView(view, R.id.printers, "field 'mPrintersItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickPrinters(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.network, "method 'onClickNetwork'");
    target.mNetworkItem = Utils.castView(view, R.id.network, "field 'mNetworkItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickNetwork(view);
      }
    });
    // mDisks sits between clickable rows but has no handler, so it uses the optional findViewById
    // path like the display-only rows above.
    target.mDisks = Utils.castView(source.findViewById(R.id.disks), R.id.disks, "field 'mDisks'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.agent, "method 'onClickAgent'");
    target.mAgentItem = Utils.castView(view, R.id.agent, "field 'mAgentItem'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAgent(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.user, "method 'onClickUser'");
    target.mUserItem = Utils.castView(view, R.id.user, "field 'mUserItem'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickUser(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.os, "method 'onClickOS'");
    target.mOSItem = Utils.castView(view, R.id.os, "field 'mOSItem'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickOS(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.notes, "method 'onClickNotes'");
    // Notes and alerts rows are MultilineImageValueItemView, unlike the single-line value rows.
    target.mNotesItem = Utils.castView(view, R.id.notes, "field 'mNotesItem'", MultilineImageValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickNotes(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.installed, "method 'onClickInstalled'");
    target.mInstalledItem = Utils.castView(view, R.id.installed, "field 'mInstalledItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickInstalled(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.custom, "method 'onClickCustom'");
    target.mCustomItem = Utils.castView(view, R.id.custom, "field 'mCustomItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCustom(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.startup, "method 'onClickStartup'");
    target.mStartupItem = Utils.castView(view, R.id.startup, "field 'mStartupItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickStartup(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.running, "method 'onClickRunning'");
    target.mRunningItem = Utils.castView(view, R.id.running, "field 'mRunningItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickRunning(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.services, "method 'onClickServices'");
    target.mServicesItem = Utils.castView(view, R.id.services, "field 'mServicesItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickServices(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.patches, "method 'onClickPatches'");
    target.mPatchesItem = Utils.castView(view, R.id.patches, "field 'mPatchesItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickPatches(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.uploaded, "method 'onClickUploaded'");
    target.mUploadedItem = Utils.castView(view, R.id.uploaded, "field 'mUploadedItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickUploaded(view);
      }
    });
    // Ticket rows follow the same pattern; their handlers are named onOpenTicketsClicked and
    // onTicketHistoryClicked.
    view = Utils.findRequiredView(source, R.id.open_tickets, "method 'onOpenTicketsClicked'");
    target.mOpenTickets = Utils.castView(view, R.id.open_tickets, "field 'mOpenTickets'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOpenTicketsClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_history, "method 'onTicketHistoryClicked'");
    target.mTicketHistory = Utils.castView(view, R.id.ticket_history, "field 'mTicketHistory'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTicketHistoryClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.alerts, "method 'onClickAlerts'");
    target.mRecentAlerts = Utils.castView(view, R.id.alerts, "field 'mRecentAlerts'", MultilineImageValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAlerts(view);
      }
    });
    // mNoAlerts is bound under R.id.alerts_none, separately from mRecentAlerts, and has no
    // handler, so tapping it does nothing through this binding.
    target.mNoAlerts = Utils.castView(source.findViewById(R.id.alerts_none), R.id.alerts_none, "field 'mNoAlerts'", CountValueItemView.class);
    // Looked up optionally like the other display-only views, so mScroll is null if the layout has
    // no R.id.scroll.
    target.mScroll = Utils.castView(source.findViewById(R.id.scroll), R.id.scroll, "field 'mScroll'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.remove_button, "method 'onClickRemove'");
    // The remove button is a plain TextView, cast and wired to onClickRemove like the item rows.
    target.mRemoveButton = Utils.castView(view, R.id.remove_button, "field 'mRemoveButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickRemove(view);
      }
    });
    // Assigned straight from findViewById with no castView call, so there is no type check and no
    // descriptive error; the field gets whatever view, or null, the lookup returns.
    target.mRealDeviceGroup = source.findViewById(R.id.realDeviceGroup);
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing this.target, so the fields below can still be
    // nulled. A second call to unbind finds null and throws IllegalStateException.
    MachineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the views; after this, fragment
    // code that touches these fields gets null.
    target.mNameItem = null;
    target.mLocationItem = null;
    target.mMachineSummary = null;
    target.mManualEntryItem = null;
    target.mDescriptionItem = null;
    target.mModelItem = null;
    target.mChassisItem = null;
    target.mRAMItem = null;
    target.mIPItem = null;
    target.mMACItem = null;
    target.mOSNameItem = null;
    target.mServicePackItem = null;
    target.mProcessorsItem = null;
    target.mUptimeItem = null;
    target.mAgentVersionItem = null;
    target.mAgentTimezoneItem = null;
    target.mUserNameItem = null;
    target.mConnectionItem = null;
    target.mLastInventoryItem = null;
    target.mCreatedItem = null;
    target.mHardwareItem = null;
    target.mPrintersItem = null;
    target.mNetworkItem = null;
    target.mDisks = null;
    target.mAgentItem = null;
    target.mUserItem = null;
    target.mOSItem = null;
    target.mNotesItem = null;
    target.mInstalledItem = null;
    target.mCustomItem = null;
    target.mStartupItem = null;
    target.mRunningItem = null;
    target.mServicesItem = null;
    target.mPatchesItem = null;
    target.mUploadedItem = null;
    target.mOpenTickets = null;
    target.mTicketHistory = null;
    target.mRecentAlerts = null;
    target.mNoAlerts = null;
    target.mScroll = null;
    target.mRemoveButton = null;
    target.mRealDeviceGroup = null;
  }
}
