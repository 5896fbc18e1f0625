/*
 * Picks the submitter out of a page of users for TicketSubmitterInfoActivity by comparing each
 * item's id with activity.mState.userId. A match is stored as activity.mUser, and refreshData runs
 * whether or not a match was found. On failure the users error dialog is shown and mUser is not
 * touched.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.UserInfo;
import app.model2.ResultHolder;
import app.paging.Page;

import java.util.Iterator;

import com.kace.k1mobile.R;

public class SubmitterUsersCallback extends HostedRequestTask {
    public final TicketSubmitterInfoActivity activity;

    public SubmitterUsersCallback(TicketSubmitterInfoActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        // The result is read through its Page fields, total and items.
        Page resultHolder = (ResultHolder) obj;
        // A null or empty result leaves activity.mUser unchanged.
        if (resultHolder != null && resultHolder.total > 0) {
            Iterator it = resultHolder.items.iterator();
            // Take the first user whose id matches the submitter
            while (it.hasNext()) {
                UserInfo person = (UserInfo) it.next();
                // userId is unboxed here, so mState.userId must be non-null whenever the page has
                // items. For example, with userId 7 and item ids 3, 7, 7, the first 7 is taken and
                // the loop stops.
                if (person.id == this.activity.mState.userId.longValue()) {
                    this.activity.mUser = person;
                    break;
                }
            }
        }
        // Placed outside the if, so the screen refreshes even when no user matched or the page was
        // empty.
        this.activity.refreshData();
    }

    @Override
    public void onFailed(Throwable th) {
        this.activity.showErrorDialog(R.string.error, R.string.error_users, android.R.string.ok, th, false);
        Long userId = this.activity.mState.userId;
        th.toString();
    }
}
