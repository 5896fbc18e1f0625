/*
 * Binds HelpActivity's required help ListView, used both as a field and as an item-click source,
 * and its optional live-chat WebView.
 */
package com.selnenia.kace.k1mobile.activities.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class HelpActivity_ViewBinding implements Unbinder {
    public HelpActivity_ViewBinding(final HelpActivity helpActivity, View view) {
        // Because the view is required, a missing id throws, and the error names the click method.
        View helpListView = Utils.findRequiredView(view, R.id.helplistview, "method 'onHelpListItemClick'");
        helpActivity.helplistview = Utils.castView(helpListView, R.id.helplistview, "field 'helplistview'", ListView.class);
        ((AdapterView) helpListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Only the row position is forwarded. The clicked row view and the row id j are
                // ignored.
                helpActivity.onHelpListItemClick(i);
            }
        });
        helpActivity.liveChatBrowser = Utils.castView(view.findViewById(R.id.helpLiveChatBrowser), R.id.helpLiveChatBrowser, "field 'liveChatBrowser'", WebView.class);
    }

    @Override
    public void unbind() {
        // The bound views are left on the target; it drops them with its views.
    }
}
