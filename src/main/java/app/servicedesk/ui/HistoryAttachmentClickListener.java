/*
 * Click handler that either starts or cancels an attachment download for one history record. The
 * running request is kept in the fragment's mTicketHelper field, so every listener on that
 * fragment shares the same state.
 */
package app.servicedesk.ui;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment;

import app.model2.ImageRecord;
import request.ApiRequest;

public class HistoryAttachmentClickListener implements View.OnClickListener {
    public final TicketHistoryFragment fragment;
    public final ImageRecord model;
    public final View anchorView;

    public HistoryAttachmentClickListener(TicketHistoryFragment ticketHistoryFragment, ImageRecord imageRecord, View view) {
        this.fragment = ticketHistoryFragment;
        this.model = imageRecord;
        this.anchorView = view;
    }

    // A second click cancels the running download instead of starting another one.
    @Override
    public void onClick(View view) {
        ApiRequest apiRequest;
        TicketHistoryFragment ticketHistoryFragment = this.fragment;
        if (ticketHistoryFragment.mTicketHelper != null) {
            ticketHistoryFragment.mTicketHelper.cancel(true);
            // Clearing the field after a cancel lets the next click start a new download.
            apiRequest = null;
        } else {
            ImageRecord imageRecord = this.model;
            View view2 = this.anchorView;
            // A single callback instance is given both to the request factory and to the task
            // runner.
            AttachmentCallback attachmentCallback = new AttachmentCallback(ticketHistoryFragment, ticketHistoryFragment.getActivity(), 2, null, view2);
            apiRequest = K1MobileApplication.sessionStore.getNamedSetting(imageRecord, attachmentCallback);
            ticketHistoryFragment.getTaskRunner().execute(apiRequest, apiRequest.getCacheKey(), -1L, attachmentCallback);
        }
        // The field is written on both paths: null after a cancel, and the new request after a
        // start.
        ticketHistoryFragment.mTicketHelper = apiRequest;
    }
}
