package com.selnenia.kace.k1mobile.fragments.servicedesk;

import app.ui.ItemViewFactory;

import app.model2.UserInfo;

/**
 * Holder for UserInfo rows that declares no members of its own.
 */
public class TicketOwnerListFragment$TicketOwnerHolder implements ItemViewFactory.ItemViewHolder<UserInfo> {
}
