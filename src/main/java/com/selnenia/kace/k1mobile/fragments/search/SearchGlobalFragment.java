/*
 * Runs a global search over tickets and machines, and over scripts and alerts when they are
 * permitted, and shows the results as one list with a section per kind. onStart resets the shared
 * AppState and fires one request per enabled kind. Each callback writes its list and count into
 * the state and calls refreshSections. That method waits until every enabled count is non-null,
 * then either jumps straight to the only match or works out the header positions and the row
 * total. The adapter, getItemAt and onListItemClick all map a list position back to a section by
 * comparing it with those header positions, checked from the last section to the first.
 */
package com.selnenia.kace.k1mobile.fragments.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.alert.AlertDetailActivity;
import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;
import com.selnenia.kace.k1mobile.activities.script.ScriptDetailActivity;
import com.selnenia.kace.k1mobile.activities.search.SearchAlertsActivity;
import com.selnenia.kace.k1mobile.activities.search.SearchMachinesActivity;
import com.selnenia.kace.k1mobile.activities.search.SearchScriptsActivity;
import com.selnenia.kace.k1mobile.activities.search.SearchTicketsActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.Asset;
import app.model2.AccessPermissions;
import app.model2.AlertSeverities;
import app.model2.DetailedListing;
import app.model2.ItemSummary;

import request.ApiRequest;

import app.ui.ViewUtils;

import app.util.AppUtils;

import app.fragments.BaseApplianceFragment;

public class SearchGlobalFragment extends BaseApplianceFragment {
   /**
    * Holds the query and each section's list and count; a null count means that section's reply
    * has not arrived yet. It is created in onCreate, so it stays null until then.
    */
   public SearchGlobalFragment.AppState state = null;
   public SearchGlobalFragment.SearchAdapter adapter = new SearchGlobalFragment.SearchAdapter();
   /**
    * Row total that the adapter reports. refreshSections sets it, and never to less than 1.
    */
   public int itemCount = 0;
   /**
    * Index of each section's header row, or null when the section is hidden. The indexes rise from
    * tickets to alerts, and every position lookup depends on that order.
    */
   public Integer ticketsHeaderPosition = null;
   public Integer machinesHeaderPosition = null;
   public Integer scriptsHeaderPosition = null;
   public Integer alertsHeaderPosition = null;
   /**
    * Computed in onStart. When a flag is false, that section is neither requested nor waited for.
    */
   public boolean scriptsEnabled2 = false;
   public boolean alertsEnabled2 = false;


   // Rebuilds the section layout once every enabled search has answered; a single hit opens its detail screen directly.
   public static void refreshSections(SearchGlobalFragment fragment) {
      // Gate: proceeds only once tickets and machines both have a count and each enabled optional
      // section has one too. An early callback does nothing here, and the last one to arrive does
      // the work.
      if (fragment.state.ticketCount != null && fragment.state.machineCount != null && (!fragment.scriptsEnabled2 || fragment.state.scriptCount != null) && (!fragment.alertsEnabled2 || fragment.state.alertCount != null)) {
         int itemCount = 0;
         // totalCount sums all four lists whether or not a section is enabled. Example: 1 ticket
         // and every other list empty gives a total of 1, so the ticket opens directly.
         int itr = itemCount + fragment.state.tickets.size();
         itr += fragment.state.machines.size();
         itr += fragment.state.scripts.size();
         int totalCount = itr + fragment.state.alerts.size();
         // Exactly one hit opens its detail screen and then finishes this activity, so going back
         // skips the result list.
         if (1 == totalCount) {
            if(fragment.state.tickets.size() == 1) {
               Asset ticket = fragment.state.tickets.get(0);
               ExistingTicketActivity.start(fragment.getActivity(), ticket.id, ticket.displayName);
            } else if(fragment.state.machines.size() == 1) {
               Asset machine = fragment.state.machines.get(0);
               MachineActivity.launch(fragment.getActivity(), machine.id, machine.displayName);
            } else if(fragment.scriptsEnabled2 && fragment.state.scripts.size() == 1) {
               fragment.openScriptDetail(fragment.state.scripts.get(0));
            } else {
               // Reached when the single hit is an alert or sits in a section whose flag is off.
               // Only the enabled alert case opens a screen and reaches finish().
               if (!fragment.alertsEnabled2 || fragment.state.alerts.size() != 1) {
                  return;
               }

               fragment.openAlertDetail(fragment.state.alerts.get(0));
            }

            // Runs after each branch that opened a screen; the bare return above skips it.
            fragment.getActivity().finish();
         } else {
            // Each section takes a header row followed by its items, or by a single summary row when no items came back.
            fragment.ticketsHeaderPosition = null;
            // Example: 3 tickets, machineCount 40 with no machine rows, scripts and alerts off.
            // The tickets header is row 0, ticket rows are 1-3, the machines header is row 4 and
            // the summary row is 5, so itemCount is 6.
            if (fragment.state.ticketCount.intValue() > 0 || fragment.state.tickets.size() > 0) {
               ++itemCount;
               // Tickets always come first, so their header is row 0.
               fragment.ticketsHeaderPosition = Integer.valueOf(0);
               if (fragment.state.tickets.size() > 0) {
                  itemCount += fragment.state.tickets.size();
               } else {
                  ++itemCount;
               }
            }

            fragment.machinesHeaderPosition = null;
            if (fragment.state.machineCount.intValue() > 0 || fragment.state.machines.size() > 0) {
               // The header takes the running count, which is the row right after the previous
               // section.
               fragment.machinesHeaderPosition = Integer.valueOf(itemCount);
               ++itemCount;
               if (fragment.state.machines.size() > 0) {
                  itemCount += fragment.state.machines.size();
               } else {
                  ++itemCount;
               }
            }

            fragment.scriptsHeaderPosition = null;
            // The flag is tested first because a disabled section's count can still be null, and
            // intValue() would then throw; the same holds for alerts below.
            if (fragment.scriptsEnabled2 && (fragment.state.scriptCount.intValue() > 0 || fragment.state.scripts.size() > 0)) {
               fragment.scriptsHeaderPosition = Integer.valueOf(itemCount);
               ++itemCount;
               if (fragment.state.scripts.size() > 0) {
                  itemCount += fragment.state.scripts.size();
               } else {
                  ++itemCount;
               }
            }

            fragment.alertsHeaderPosition = null;
            if (fragment.alertsEnabled2 && (fragment.state.alertCount.intValue() > 0 || fragment.state.alerts.size() > 0)) {
               fragment.alertsHeaderPosition = Integer.valueOf(itemCount);
               ++itemCount;
               if (fragment.state.alerts.size() > 0) {
                  itemCount += fragment.state.alerts.size();
               } else {
                  ++itemCount;
               }
            }

            // With no section at all, one row is still reported. Every header is null, so the
            // adapter has a single view type and draws the no-results placeholder.
            fragment.itemCount = itemCount == 0?1:itemCount;
            fragment.adapter.notifyDataSetChanged();
         }
      }

   }

   @Override
   public void onListItemClick(ListView l, View v, int position, long id) {
      // Ignores the placeholder (single view type) and header rows (type 0); only item and summary
      // rows react to a click.
      if (this.adapter.getViewTypeCount() >= 2 && this.adapter.getItemViewType(position) != 0) {
         // Null here marks a summary row, because getItemAt returns an object only for positions
         // inside a section's list.
         Object item = this.getItemAt(position);
         // Sections are tested from last to first. A position past the alerts header belongs to
         // alerts; otherwise, if past the scripts header, it belongs to scripts, and so on.
         // Testing tickets first would claim every row after 0.
         if (this.hasMonitoringAccess() && this.alertsHeaderPosition != null && position > this.alertsHeaderPosition.intValue()) {
            if (item instanceof ItemSummary) {
               this.openAlertDetail((ItemSummary)item);
            } else {
               // Summary row: opens the full search for this kind with the same query, because
               // lists over the 25 cap are not kept on this screen.
               Activity activity = this.getActivity();
               String query = this.state.query;
               int defaultValue = SearchAlertsActivity.ALERTS_SEARCH_MODE;
               Intent intent = new Intent(activity, SearchAlertsActivity.class);
               intent.putExtra("query", query);
               activity.startActivity(intent);
            }

         } else if (this.scriptsEnabled2 && this.scriptsHeaderPosition != null && position > this.scriptsHeaderPosition.intValue()) {
            if (item instanceof DetailedListing) {
               this.openScriptDetail((DetailedListing)item);
            } else {
               Activity activity = this.getActivity();
               String query = this.state.query;
               int defaultValue = SearchScriptsActivity.SCRIPTS_SEARCH_MODE;
               Intent intent = new Intent(activity, SearchScriptsActivity.class);
               intent.putExtra("query", query);
               activity.startActivity(intent);
            }

         } else if (this.machinesHeaderPosition != null && position > this.machinesHeaderPosition.intValue()) {
            if (item instanceof Asset) {
               Asset machine = (Asset)item;
               MachineActivity.launch(this.getActivity(), machine.id, machine.displayName);
            } else {
               Activity activity = this.getActivity();
               String query = this.state.query;
               int defaultValue = SearchMachinesActivity.MACHINES_SEARCH_MODE;
               Intent intent = new Intent(activity, SearchMachinesActivity.class);
               intent.putExtra("query", query);
               activity.startActivity(intent);
            }

         } else {
            // The tickets header is row 0 when present, so any row not claimed by a later section
            // ends up here.
            if (this.ticketsHeaderPosition != null && position > this.ticketsHeaderPosition.intValue()) {
               if (item instanceof Asset) {
                  Asset ticket = (Asset)item;
                  ExistingTicketActivity.start(this.getActivity(), ticket.id, ticket.displayName);
               } else {
                  Activity activity = this.getActivity();
                  String query = this.state.query;
                  int defaultValue = SearchTicketsActivity.TICKETS_SEARCH_MODE;
                  Intent intent = new Intent(activity, SearchTicketsActivity.class);
                  intent.putExtra("query", query);
                  activity.startActivity(intent);
               }
            }

         }
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.setHasOptionsMenu(true);
      // The query is read from the launching intent every time, which replaces any query restored
      // with the state. onStart runs after this and sends the query with each request.
      this.state.query = this.getActivity().getIntent().getStringExtra("query");
      getListView();
      ViewUtils.setBackgroundDrawable(this.getListView(), this.getActivity(), R.color.light_background);
      this.setListAdapter(this.adapter);
   }

   /**
    * Opens the alert detail screen, passing the summary's id and display name as the EntityID and
    * EntityName extras.
    */
   public final void openAlertDetail(ItemSummary item) {
      Activity activity = this.getActivity();
      Long id = item.id;
      String name = item.displayName;
      int defaultValue = AlertDetailActivity.DEFAULT_MODE;
      Intent intent = new Intent(activity, AlertDetailActivity.class);
      intent.putExtra("EntityID", id);
      intent.putExtra("EntityName", name);
      activity.startActivity(intent);
   }

   /**
    * Builds the script detail intent from the id and display name only; the other three arguments
    * are null.
    */
   public final void openScriptDetail(DetailedListing item) {
      Activity activity = this.getActivity();
      activity.startActivity(ScriptDetailActivity.createIntent(activity, item.id, item.displayName, null, null, null));
   }

   @Override
   public void onStart() {
      super.onStart();
      this.setHasOptionsMenu(true);
      // Resets every section. Null counts make refreshSections wait for fresh replies, and new
      // lists drop results from an earlier start.
      this.ticketsHeaderPosition = null;
      this.state.ticketCount = null;
      this.state.tickets = new ArrayList<>();
      this.machinesHeaderPosition = null;
      this.state.machineCount = null;
      this.state.machines = new ArrayList<>();
      this.scriptsHeaderPosition = null;
      this.state.scriptCount = null;
      this.state.scripts = new ArrayList<>();
      this.alertsHeaderPosition = null;
      this.state.alertCount = null;
      this.state.alerts = new ArrayList<>();
      // The section flags below are computed only after loadAppliance() has run, and the requests
      // that follow depend on those flags.
      this.loadAppliance();
      // Scripts need the scriptsEnabled setting and an access level other than Hide; alerts follow
      // hasMonitoringAccess().
      this.scriptsEnabled2 = this.scriptsEnabled && this.scriptAccess != AccessPermissions.AccessLevel.Hide;
      this.alertsEnabled2 = this.hasMonitoringAccess();
      this.ticketsHeaderPosition = null;
      this.state.ticketCount = null;
      this.state.tickets.clear();
      this.machinesHeaderPosition = null;
      this.state.machineCount = null;
      this.state.machines.clear();
      // One request returns both tickets and machines, and SearchCallback fills both sections from
      // it.
      SearchCallback machineRequest = new SearchCallback(this, this.getActivity(), 2);
      ApiRequest machineSyncRequest = K1MobileApplication.sessionStore.getSyncState(this.state.query, machineRequest);
      // Each request runs on the task runner under its own cache key, with the same callback
      // object that will receive its result.
      this.getTaskRunner().execute(machineSyncRequest, machineSyncRequest.getCacheKey(), (long)1000, machineRequest);
      if (this.scriptsEnabled2) {
         this.scriptsHeaderPosition = null;
         this.state.scriptCount = null;
         this.state.scripts.clear();
         if (this.scriptsEnabled2) {
            SearchItemsCallback scriptCallback = new SearchItemsCallback(this, this.getActivity(), 2);
            // Scripts are looked up with the query under the searchText key and the same 25 that
            // caps lists in SearchCallback. SearchItemsCallback handles the reply.
            ApiRequest scriptRequest = K1MobileApplication.sessionStore.getListings(0, 25, "searchText", this.state.query, null, null, scriptCallback);
            this.getTaskRunner().execute(scriptRequest, scriptRequest.getCacheKey(), (long)1000, scriptCallback);
         }
      }

      if (this.alertsEnabled2) {
         this.alertsHeaderPosition = null;
         this.state.alertCount = null;
         this.state.alerts.clear();
         if (this.alertsEnabled2) {
            SearchOtherItemsCallback alertCallback = new SearchOtherItemsCallback(this, this.getActivity(), 2);
            // Alerts use getRecords with the query under the searchString key;
            // SearchOtherItemsCallback handles the reply.
            ApiRequest req = K1MobileApplication.sessionStore.getRecords(0, 25, "searchString", this.state.query, null, null, alertCallback);
            this.getTaskRunner().execute(req, req.getCacheKey(), (long)1000, alertCallback);
         }
      }

   }

   /**
    * Maps a list position to its object, or returns null for headers, summary rows and positions
    * outside any section. The index skips the header row: with the machines header at 4, position
    * 5 gives index 0. If machines is empty, that row is the summary row, and the range check
    * returns null.
    */
   public Object getItemAt(int position) {
      Object result = null;
      int index;
      // Same last-to-first section order as in onListItemClick and getView.
      if(this.hasMonitoringAccess() && this.alertsHeaderPosition != null && position > this.alertsHeaderPosition.intValue()) {
         index = position - (this.alertsHeaderPosition.intValue() + 1);
         if(index >= 0 && index < this.state.alerts.size()) {
            result = this.state.alerts.get(index);
         }

         return result;
      } else {
         if(this.scriptsEnabled2 && this.scriptsHeaderPosition != null && position > this.scriptsHeaderPosition.intValue()) {
            index = position - (this.scriptsHeaderPosition.intValue() + 1);
            if(index >= 0 && index < this.state.scripts.size()) {
               result = this.state.scripts.get(index);
            }

            return result;
         }

         if(this.machinesHeaderPosition != null && position > this.machinesHeaderPosition.intValue()) {
            index = position - (this.machinesHeaderPosition.intValue() + 1);
            if(index >= 0 && index < this.state.machines.size()) {
               result = this.state.machines.get(index);
            }

            return result;
         }

         if(this.ticketsHeaderPosition != null && position > this.ticketsHeaderPosition.intValue()) {
            index = position - (this.ticketsHeaderPosition.intValue() + 1);
            if(index >= 0 && index < this.state.tickets.size()) {
               result = this.state.tickets.get(index);
            }
         }
      }

      return result;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A fresh start gets empty state. A restore reads the state under the same key onSaveInstanceState
      // writes, and the state must be set before onActivityCreated reads the query.
      if(savedInstanceState == null) {
         this.state = new SearchGlobalFragment.AppState();
      } else {
         this.state = (SearchGlobalFragment.AppState)savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.fragments.search.SearchGlobalFragment.AppState");
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Same key that onCreate reads. AppState and everything in its lists must stay Serializable
      // for this to work.
      outState.putSerializable("com.selnenia.kace.k1mobile.fragments.search.SearchGlobalFragment.AppState", this.state);
   }

   /**
    * Search data kept across recreation. The counts are Integer so they can be null: null means no
    * reply yet, and 0 means nothing was found or the request failed.
    */
   public static class AppState implements Serializable {
      public String query;
      public Integer ticketCount;
      public List<Asset> tickets;
      public Integer machineCount;
      public List<Asset> machines;
      public Integer scriptCount;
      public List<DetailedListing> scripts;
      public Integer alertCount;
      public List<ItemSummary> alerts;
   }

   /**
    * Reads rows straight from the fragment's fields and caches nothing, so refreshSections only
    * needs notifyDataSetChanged after it updates them.
    */
   public class SearchAdapter extends BaseAdapter {
      public SearchAdapter() {
      }

      @Override
      public boolean areAllItemsEnabled() {
         return false;
      }

      @Override
      public boolean isEnabled(int position) {
         // Headers (type 0) cannot be clicked; item and summary rows can.
         return this.getItemViewType(position) == 1;
      }

      @Override
      public int getCount() {
         return SearchGlobalFragment.this.itemCount;
      }

      @Override
      public Object getItem(int position) {
         // With a single view type there is no header, and the only row is the placeholder, which
         // has no item.
         return this.getViewTypeCount() == 1?null:SearchGlobalFragment.this.getItemAt(position);
      }

      @Override
      public long getItemId(int position) {
         return -1L;
      }

      @Override
      public boolean hasStableIds() {
         return false;
      }

      @Override
      public int getViewTypeCount() {
         // One type when every header is null, which is the no-results state; two otherwise.
         return SearchGlobalFragment.this.ticketsHeaderPosition == null && SearchGlobalFragment.this.machinesHeaderPosition == null && SearchGlobalFragment.this.scriptsHeaderPosition == null && SearchGlobalFragment.this.alertsHeaderPosition == null?1:2;
      }

      // Type 0 is a section header, type 1 an item or summary row.
      @Override
      public int getItemViewType(int position) {
         return SearchGlobalFragment.this.ticketsHeaderPosition != null && SearchGlobalFragment.this.ticketsHeaderPosition.intValue() == position?0:(SearchGlobalFragment.this.machinesHeaderPosition != null && SearchGlobalFragment.this.machinesHeaderPosition.intValue() == position?0:(SearchGlobalFragment.this.scriptsHeaderPosition != null && SearchGlobalFragment.this.scriptsHeaderPosition.intValue() == position?0:(SearchGlobalFragment.this.alertsHeaderPosition != null && SearchGlobalFragment.this.alertsHeaderPosition.intValue() == position?0:1)));
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         if(this.getItemViewType(position) == 0) {
            // The header label is chosen by matching the position against each stored header
            // index, in section order.
            View holderView = SearchGlobalFragment.this.getActivity().getLayoutInflater().inflate(R.layout.header_search, parent, false);
            SearchHeaderHolder headerHolder = new SearchHeaderHolder(holderView);
            holderView.setTag(headerHolder);
            if(SearchGlobalFragment.this.ticketsHeaderPosition != null && SearchGlobalFragment.this.ticketsHeaderPosition.intValue() == position) {
               headerHolder.setText(R.string.search_header_tickets);
            } else if(SearchGlobalFragment.this.machinesHeaderPosition != null && SearchGlobalFragment.this.machinesHeaderPosition.intValue() == position) {
               headerHolder.setText(AppUtils.selectResId(R.string.search_header_machines, R.string.search_header_devices, 2));
            } else if(SearchGlobalFragment.this.scriptsEnabled2 && SearchGlobalFragment.this.scriptsHeaderPosition != null && SearchGlobalFragment.this.scriptsHeaderPosition.intValue() == position) {
               headerHolder.setText(R.string.search_header_scripts);
            } else if(SearchGlobalFragment.this.hasMonitoringAccess() && SearchGlobalFragment.this.alertsHeaderPosition != null && SearchGlobalFragment.this.alertsHeaderPosition.intValue() == position) {
               headerHolder.setText(R.string.search_header_alerts);
            } else {
               headerHolder.setText(R.string.search_header_software);
            }

            return holderView;
         } else {
            View itemView = SearchGlobalFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_search, parent, false);
            SearchGlobalFragment.SearchItemHolder itemHolder = new SearchGlobalFragment.SearchItemHolder(itemView);
            itemView.setTag(itemHolder);
            Object item = this.getItem(position);
            String matchFormat;
            // A single view type means no section exists, so the else branch draws the
            // placeholder.
            if(this.getViewTypeCount() != 1) {
               if(SearchGlobalFragment.this.hasMonitoringAccess() && SearchGlobalFragment.this.alertsHeaderPosition != null && position > SearchGlobalFragment.this.alertsHeaderPosition.intValue()) {
                  if(item instanceof ItemSummary) {
                     ItemSummary alert = (ItemSummary)item;
                     itemHolder.setIconRes(AlertSeverities.severityIconRes(alert.rank));
                     itemHolder.setNameText(alert.message);
                     matchFormat = SearchGlobalFragment.this.getString(R.string.search_matches);
                     SearchGlobalFragment fragment = SearchGlobalFragment.this;
                     int fieldRes;
                     // The label names the first of name, owner and title that contains the query,
                     // ignoring case, and falls back to the generic alert label. The query and
                     // these fields must be non-null, or toLowerCase throws.
                     if(alert.name.toLowerCase().contains(SearchGlobalFragment.this.state.query.toLowerCase())) {
                        fieldRes = R.string.alert_detail_device_name;
                     } else if(alert.owner.toLowerCase().contains(SearchGlobalFragment.this.state.query.toLowerCase())) {
                        fieldRes = R.string.alert_detail_message;
                     } else if(alert.title.toLowerCase().contains(SearchGlobalFragment.this.state.query.toLowerCase())) {
                        fieldRes = R.string.alert_detail_severity;
                     } else {
                        fieldRes = R.string.alert_detail_alert;
                     }

                     String msg1 = fragment.getString(fieldRes);
                     // search_matches is a format string that takes the chosen field label.
                     itemHolder.setMatchText(String.format(matchFormat, new Object[]{msg1}));
                  } else {
                     itemHolder.setIconRes(R.drawable.search_group_alert);
                     // Summary row: shows the section's total count from the state and clears any
                     // leftover match text.
                     itemHolder.setNameText(String.format(SearchGlobalFragment.this.getString(R.string.search_matched), new Object[]{SearchGlobalFragment.this.state.alertCount}));
                     if(itemHolder.matchView != null) {
                        itemHolder.matchView.setText("");
                     }
                  }
               } else if(SearchGlobalFragment.this.scriptsEnabled2 && SearchGlobalFragment.this.scriptsHeaderPosition != null && position > SearchGlobalFragment.this.scriptsHeaderPosition.intValue()) {
                  if(item instanceof DetailedListing) {
                     DetailedListing script = (DetailedListing)item;
                     itemHolder.setIconRes(R.drawable.search_item_script);
                     itemHolder.setNameText(script.displayName);
                     matchFormat = SearchGlobalFragment.this.getString(R.string.search_matches);
                     SearchGlobalFragment fragment = SearchGlobalFragment.this;
                     int fieldRes;
                     // Same matching rule for scripts, over footer, summary and title in that
                     // order.
                     if(script.footer.toLowerCase().contains(SearchGlobalFragment.this.state.query.toLowerCase())) {
                        fieldRes = R.string.script_description;
                     } else if(script.summary.toLowerCase().contains(SearchGlobalFragment.this.state.query.toLowerCase())) {
                        fieldRes = R.string.script_notes;
                     } else if(script.title.toLowerCase().contains(SearchGlobalFragment.this.state.query.toLowerCase())) {
                        fieldRes = R.string.script_status;
                     } else {
                        fieldRes = R.string.script_script;
                     }

                     String msg3 = fragment.getString(fieldRes);
                     itemHolder.setMatchText(String.format(matchFormat, new Object[]{msg3}));
                  } else {
                     itemHolder.setIconRes(R.drawable.search_group_script);
                     itemHolder.setNameText(String.format(SearchGlobalFragment.this.getString(R.string.search_matched), new Object[]{SearchGlobalFragment.this.state.scriptCount}));
                     if(itemHolder.matchView != null) {
                        itemHolder.matchView.setText("");
                     }
                  }
               } else if(SearchGlobalFragment.this.machinesHeaderPosition != null && position > SearchGlobalFragment.this.machinesHeaderPosition.intValue()) {
                  if(item instanceof Asset) {
                     Asset a = (Asset)item;
                     itemHolder.setIconRes(R.drawable.search_item_machine);
                     itemHolder.setNameText(a.displayName);
                     matchFormat = SearchGlobalFragment.this.getString(R.string.search_matches);
                     // Machines and tickets take their match text straight from the asset's label.
                     String msg2 = a.label;
                     itemHolder.setMatchText(String.format(matchFormat, new Object[]{msg2}));
                  } else {
                     itemHolder.setIconRes(R.drawable.search_group_machine);
                     itemHolder.setNameText(String.format(SearchGlobalFragment.this.getString(R.string.search_matched), new Object[]{SearchGlobalFragment.this.state.machineCount}));
                     if(itemHolder.matchView != null) {
                        itemHolder.matchView.setText("");
                     }
                  }
               } else if(SearchGlobalFragment.this.ticketsHeaderPosition != null && position > SearchGlobalFragment.this.ticketsHeaderPosition.intValue()) {
                  if(item instanceof Asset) {
                     Asset a = (Asset)item;
                     itemHolder.setIconRes(R.drawable.search_item_ticket);
                     itemHolder.setNameText(a.displayName);
                     matchFormat = SearchGlobalFragment.this.getString(R.string.search_matches);
                     String msg = a.label;
                     itemHolder.setMatchText(String.format(matchFormat, new Object[]{msg}));
                  } else {
                     itemHolder.setIconRes(R.drawable.search_group_ticket);
                     itemHolder.setNameText(String.format(SearchGlobalFragment.this.getString(R.string.search_matched), new Object[]{SearchGlobalFragment.this.state.ticketCount}));
                     if(itemHolder.matchView != null) {
                        itemHolder.matchView.setText("");
                     }
                  }
               }
            } else {
               // Placeholder row, shown when no section has anything, with the no-results text and
               // an empty match line.
               itemHolder.setIconRes(R.drawable.empty_placeholder);
               itemHolder.setNameText(SearchGlobalFragment.this.getString(R.string.search_no_results));
               if(itemHolder.matchView != null) {
                  itemHolder.matchView.setText("");
               }
            }

            return itemView;
         }
      }
   }

   /**
    * Row holder. Its views are bound as optional, so each setter skips a view that is missing.
    */
   public class SearchItemHolder {
      @BindView(R.id.searchitemicon)
      public ImageView iconView;
      @BindView(R.id.searchitemname)
      public TextView nameView;
      @BindView(R.id.searchitemmatch)
      public TextView matchView;

      public SearchItemHolder(View v) {
         ButterKnife.bind(this, v);
      }

      public void setIconRes(int resId) {
         if(this.iconView != null) {
            this.iconView.setImageResource(resId);
         }

      }

      public void setNameText(String text) {
         if(this.nameView != null) {
            this.nameView.setText(text);
         }

      }

      public void setMatchText(String text) {
         if(this.matchView != null) {
            this.matchView.setText(text);
         }

      }
   }

   /**
    * Header holder. Its text view is bound as required, so a layout without searchheadertext fails
    * at bind time.
    */
   public class SearchHeaderHolder {
      @BindView(R.id.searchheadertext)
      public TextView textView;

      public SearchHeaderHolder(View v) {
         ButterKnife.bind(this, v);
      }

      public void setText(int resId) {
         if(this.textView != null) {
            this.textView.setText(resId);
         }

      }
   }
}
