/*
 * Binds LiveHelpFragment's toolbar and browser container from the given view. Both views are found
 * with plain findViewById rather than findRequiredView, so neither id is checked for presence;
 * castView only checks the type of whatever is found.
 */
package com.selnenia.kace.k1mobile.fragments.help;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class LiveHelpFragment_ViewBinding implements Unbinder {
    public LiveHelpFragment_ViewBinding(LiveHelpFragment target, View source) {
        super();
        target.toolbar = Utils.castView(source.findViewById(R.id.live_chat_toolbar), R.id.live_chat_toolbar, "field 'toolbar'", Toolbar.class);
        target.browserContainer = Utils.castView(source.findViewById(R.id.live_chat_container), R.id.live_chat_container, "field 'browserContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // The bound views are left on the target; it drops them with its views.
    }
}
