/*
 * Opens the end-user ticket list for one status in the host fragment's current queue by starting
 * EndUserStatusTicketsMasterDetailActivity with StatusId, QueueID and Title extras.
 */
package app.servicedesk.ui;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.servicedesk.EndUserStatusTicketsMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment;

public class StatusTicketsClickListener implements View.OnClickListener {
    public final EndUserServiceDeskHomeFragment fragment;
    public final Long statusId;
    public final String title;

    public StatusTicketsClickListener(EndUserServiceDeskHomeFragment fragment, Long statusId, String title) {
        this.fragment = fragment;
        this.statusId = statusId;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.requireActivity(), EndUserStatusTicketsMasterDetailActivity.class);
        i.putExtra("StatusId", statusId);
        // queueId is read at click time, so the queue sent is the one current at that moment, not
        // when the listener was built.
        i.putExtra("QueueID", fragment.queueId);
        i.putExtra("Title", title);
        fragment.startActivity(i);
    }
}
