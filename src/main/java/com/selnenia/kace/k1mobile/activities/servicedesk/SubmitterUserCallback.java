/*
 * Loads a single user for TicketSubmitterInfoActivity. On success the returned UserInfo is stored
 * in activity.mUser, then loadFromIntent and refreshData run in that order, so both see the new
 * user. On failure the users error dialog is shown and mUser is left unchanged.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.UserInfo;

import com.kace.k1mobile.R;

public class SubmitterUserCallback extends HostedRequestTask {
    public final TicketSubmitterInfoActivity activity;

    public SubmitterUserCallback(TicketSubmitterInfoActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        this.activity.mUser = (UserInfo) obj;
        this.activity.loadFromIntent();
        this.activity.refreshData();
    }

    @Override
    public void onFailed(Throwable th) {
        // The button text comes from android.R.string.ok, not the app's own ok string.
        this.activity.showErrorDialog(R.string.error, R.string.error_users, android.R.string.ok, th, false);
        Long userId = this.activity.mState.userId;
        th.toString();
    }
}
