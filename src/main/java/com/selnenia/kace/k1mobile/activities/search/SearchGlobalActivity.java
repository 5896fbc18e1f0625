/*
 * Hosts the global search listing: createFragment supplies a new SearchGlobalFragment for the
 * inherited list screen, and onCreate titles the screen with the "query" extra formatted through
 * search_results.
 */
package com.selnenia.kace.k1mobile.activities.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnenia.kace.k1mobile.activities.common.SimpleListActivity;
import com.selnenia.kace.k1mobile.fragments.search.SearchGlobalFragment;
import com.kace.k1mobile.R;

/**
 * Activity to use as global search listing.
 */
public class SearchGlobalActivity extends SimpleListActivity {
    @Override
    public Fragment createFragment() {
        return new SearchGlobalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(String.format(this.getString(R.string.search_results), getIntent().getStringExtra("query")));
    }
}
