/*
 * A paging task for NamedRecord items whose range update does not page by offset; it restarts the
 * activity's notification subscription, when one is set, so the whole list is fetched again.
 */
package app.notification.ui;

import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity;

import app.api.NetworkTaskRunner;
import app.callback.BoundedTask;
import app.model2.NamedRecord;

public final class UserNotificationsListener extends BoundedTask<NamedRecord> {
    public final UserNotificationsActivity activity;

    @Override
    public void updateRange(int i, int i2) {
        NetworkTaskRunner networkTaskRunner = this.activity.notificationSubscription;
        if (networkTaskRunner != null) {
            networkTaskRunner.start();
        }
    }

    public UserNotificationsListener(UserNotificationsActivity activity) {
        super();
        this.activity = activity;
    }
}
