/*
 * Receives the combined ticket-and-machine search reply for SearchGlobalFragment, copies its lists
 * and counts into the fragment's shared AppState, and asks the fragment to rebuild its sections.
 * Both success and failure leave the two counts non-null, which is what lets refreshSections stop
 * waiting for this request.
 */
package com.selnenia.kace.k1mobile.fragments.search;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

import app.model2.SyncState;

public class SearchCallback extends HostedRequestTask {
   public final SearchGlobalFragment fragment;

   public SearchCallback(SearchGlobalFragment fragment, FragmentActivity activity, int taskId) {
      super(activity, taskId);
      this.fragment = fragment;
   }

   // Fills the ticket and machine sections; lists longer than a page are left to the summary rows.
   @Override
   public void onResult(Object result) {
      SyncState machineUpdate = (SyncState)result;
      // addAll appends, so this relies on onStart having emptied the lists before the request was
      // sent.
      if(machineUpdate.removed != null && machineUpdate.removed.size() <= 25) {
         this.fragment.state.tickets.addAll(machineUpdate.removed);
      }

      // A count above 0 with an empty list later becomes a summary row showing that count.
      this.fragment.state.ticketCount = machineUpdate.untilTime.intValue();
      if(machineUpdate.added != null && machineUpdate.added.size() <= 25)
         this.fragment.state.machines.addAll(machineUpdate.added);
      this.fragment.state.machineCount = machineUpdate.sinceTime.intValue();
      SearchGlobalFragment.refreshSections(this.fragment);
   }

   @Override
   public void onFailed(Throwable ex) {
      // Zero rather than null, so the gate in refreshSections still opens and the other sections
      // can render. With a zero count and an empty list, the section is hidden.
      this.fragment.state.ticketCount = 0;
      this.fragment.state.machineCount = 0;
      SearchGlobalFragment.refreshSections(this.fragment);
   }
}
