/*
 * Runs with the notification subscription runner once it delivers, reads the activity's latest
 * observer result and hands it to the paired listener's callback. On success it shows the item
 * count in the activity subtitle and wraps the full list as one page; on error it shows an error
 * dialog and reports the failure. Any other result state returns without touching the activity or
 * the callback.
 */
package app.notification.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity;
import com.kace.k1mobile.R;

import app.api.NetworkTaskRunner;
import app.network.Result;
import app.paging.Page;

import java.util.Collection;
import java.util.List;

public final class UserNotificationsObserver extends Lambda implements Function1 {
    public final UserNotificationsActivity activity;
    public final UserNotificationsListener listener;

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((NetworkTaskRunner) obj, "it");
        Result result = this.activity.notificationObserver.result;
        if (result instanceof Result.Success) {
            int size = ((Collection) ((Result.Success) result).output).size();
            // The singular string is chosen only for exactly one item, so an empty result reads as
            // "0 items".
            int i = size == 1 ? R.string.item : R.string.items;
            this.activity.setSubtitleVisibility(0);
            this.activity.setCountText(size + " " + this.activity.getString(i));
            // The whole list goes out as a single page: 3 items give total 3 and offset 0.
            Page page = new Page();
            page.items = (List) ((Result.Success) result).output;
            page.total = size;
            page.offset = 0;
            listener.callback.onSuccess(page);
        } else if (result instanceof Result.Error) {
            this.activity.showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, ((Result.Error) result).exception, true);
            listener.callback.onFailure(((Result.Error) result).exception);
        }
        return Unit.INSTANCE;
    }

    public UserNotificationsObserver(UserNotificationsActivity activity, UserNotificationsListener userNotificationsListener) {
        super(1);
        this.activity = activity;
        this.listener = userNotificationsListener;
    }
}
