package com.selnenia.kace.k1mobile.fragments.search;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.ListingCache;

/**
 * Delivers the All Items search result into the fragment's state and refreshes its sections.
 */
public class SearchItemsCallback extends HostedRequestTask {
  public final SearchGlobalFragment fragment5;

  public SearchItemsCallback(SearchGlobalFragment fragment, FragmentActivity manager, int position) {
    super(manager, position);
    fragment5 = fragment;
  }

  /**
   * A failure counts as no items, so the other sections still show.
   */
  @Override
  public void onFailed(Throwable reason) {
    fragment5.state.scriptCount = 0;
    SearchGlobalFragment.refreshSections(fragment5);
  }

  @Override
  public void onResult(Object result) {
    // All Items callback
    ListingCache items5 = (ListingCache) result;

    // only keep the results when they fit within the display limit
    if (items5.total <= 25) fragment5.state.scripts.addAll(items5.items);
    // The total is stored even when more than 25 matched and no items were kept.
    fragment5.state.scriptCount = items5.total;

    SearchGlobalFragment.refreshSections(fragment5);
  }
}
