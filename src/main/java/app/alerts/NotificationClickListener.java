/*
 * Opens NotificationDetailActivity for a tapped notification row, passing its id and displayName.
 * It requests a result under the list's detailRequestCode so that subscribe and unsubscribe
 * replies reach onActivityResult.
 */
package app.alerts;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.alert.NotificationDetailActivity;

import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.ScheduledTask;

public class NotificationClickListener implements ViewBinder {
    public final AbstractNotificationListFragment fragment;

    public NotificationClickListener(AbstractNotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bind(BaseEntity entity, View view) {
        // Start appropriate activity
        ScheduledTask alertSummary = (ScheduledTask) entity;
        Intent intent = new Intent(fragment, NotificationDetailActivity.class);
        intent.putExtra("EntityID", alertSummary.id);
        // displayName, not owner, is what is sent as EntityName here.
        intent.putExtra("EntityName", alertSummary.displayName);
        fragment.startActivityForResult(intent, AbstractNotificationListFragment
                .detailRequestCode);
    }
}
