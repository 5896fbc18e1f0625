package com.selnenia.kace.k1mobile.fragments.search;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.RecordCache;

/**
 * Delivers the Other Items search result into the fragment's state and refreshes its sections.
 */
public class SearchOtherItemsCallback extends HostedRequestTask {
  public final SearchGlobalFragment fragment6;

  public SearchOtherItemsCallback(SearchGlobalFragment fragment, FragmentActivity manager, int position) {
    super(manager, position);
    fragment6 = fragment;
  }

  /**
   * A failure counts as no other items, so the other sections still show.
   */
  @Override
  public void onFailed(Throwable reason) {
    fragment6.state.alertCount = 0;
    SearchGlobalFragment.refreshSections(fragment6);
  }

  @Override
  public void onResult(Object result) {
    // Other Items callback
    RecordCache items6 = (RecordCache) result;

    // only keep the results when they fit within the display limit
    if (items6.total <= 25) fragment6.state.alerts.addAll(items6.items);
    // The total is stored even when more than 25 matched and no items were kept.
    fragment6.state.alertCount = items6.total;

    SearchGlobalFragment.refreshSections(fragment6);
  }
}
