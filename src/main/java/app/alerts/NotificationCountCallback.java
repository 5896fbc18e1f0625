/*
 * Receives each notification page, writes its total as a count line on the list, and hands the
 * page or the failure to the list's entityRequest callback.
 */
package app.alerts;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.ScheduledTaskResponse;

public class NotificationCountCallback extends HostedRequestTask<ScheduledTaskResponse> {
    public final AbstractNotificationListFragment fragment;

    public NotificationCountCallback(AbstractNotificationListFragment fragment, FragmentActivity
            host, int id) {
        super(host, id);
        this.fragment = fragment;
    }

    @Override
    public void onFailed(Throwable result) {
        fragment.entityRequest.callback.onFailure(result);
    }

    @Override
    public void onResult(ScheduledTaskResponse result) {
        ScheduledTaskResponse qualityAlerts = result;
        int total = qualityAlerts.total;
        // A total of exactly 1 takes the item string; 0 or any larger total takes items, for
        // example "3 " plus the items text.
        int resourceId = total == 1 ? R.string.item : R.string.items;
        // 0 is View.VISIBLE, undoing the INVISIBLE set in onCreate.
        fragment.setSubtitleVisibility(0);
        fragment.setCountText(total + " " + fragment.getString(resourceId));
        fragment.entityRequest.callback.onSuccess(qualityAlerts);
    }
}
