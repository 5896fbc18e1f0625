package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.widget.TextView;

import app.ui.ItemViewFactory;

import app.model2.UserInfo;

/**
 * Holder for UserInfo rows: one text view showing the user's name.
 */
public class TicketOwnerListFragment$TicketOwnerHolder implements ItemViewFactory.ItemViewHolder<UserInfo> {
    public TextView textView;

    @Override
    public void bind(UserInfo item) {
        textView.setText(item.displayName);
    }

    @Override
    public void unbind() {
        textView.setText("");
    }
}
