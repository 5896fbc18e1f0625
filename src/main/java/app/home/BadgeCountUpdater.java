/*
 * Keeps the home screen's unread-notification badge in step with the result of a notifications
 * task. It is registered as a listener on a NetworkTaskRunner, and when the runner calls it, it
 * reads the result of the task it was built with. A successful result sets the activity's
 * unreadCount to the number of active records and shows or hides the badge. Any other result
 * resets the count to zero and hides the badge.
 */
package app.home;

import app.api.NetworkTaskRunner;
import app.model2.NamedRecord;
import app.network.Result;
import app.ui.ToolbarHolder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

import notifications.GetUserNotificationsTask;

/**
 * Counts the unread notifications of a finished task and updates the badge.
 */
public final class BadgeCountUpdater extends Lambda implements Function1 {
    public final GetUserNotificationsTask notificationsTask;
    public final HomeBaseActivity activity;

    /**
     * The 1 passed to the Kotlin Lambda base is the arity, so the runner invokes this with exactly
     * one argument.
     */
    public BadgeCountUpdater(GetUserNotificationsTask getUserNotificationsTask, HomeBaseActivity homeBaseActivity) {
        super(1);
        this.notificationsTask = getUserNotificationsTask;
        this.activity = homeBaseActivity;
    }

    @Override
    public Object invoke(Object obj) {
        NetworkTaskRunner networkTaskRunner = (NetworkTaskRunner) obj;
        // The runner argument is only checked for null; the data comes from the task field, so the
        // task must belong to the runner that calls this.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkTaskRunner, "it");
        Result result = this.notificationsTask.result;
        // Only a Success result carries output. Example: three records with two of them active
        // give an unreadCount of 2 and badge text "2".
        if (result instanceof Result.Success) {
            HomeBaseActivity homeBaseActivity = this.activity;
            Iterable list = (Iterable) ((Result.Success) result).output;
            ArrayList arrayList = new ArrayList();
            for (Object record : list) {
                if (((NamedRecord) record).active) {
                    arrayList.add(record);
                }
            }
            // The count is stored on the activity before the badge is touched, so it is updated
            // even when no badge exists.
            homeBaseActivity.unreadCount = arrayList.size();
            HomeBaseActivity homeBaseActivity2 = this.activity;
            int i = homeBaseActivity2.unreadCount;
            ToolbarHolder toolbarHolder2 = homeBaseActivity2.badge;
            // A count of zero hides the badge rather than showing "0".
            if (i > 0) {
                if (toolbarHolder2 != null) {
                    toolbarHolder2.setText(String.valueOf(i));
                }
                ToolbarHolder toolbarHolder3 = this.activity.badge;
                if (toolbarHolder3 != null) {
                    toolbarHolder3.show();
                    return kotlin.Unit.INSTANCE;
                }
                return kotlin.Unit.INSTANCE;
            }
            if (toolbarHolder2 != null) {
                toolbarHolder2.hide();
                return kotlin.Unit.INSTANCE;
            }
            return kotlin.Unit.INSTANCE;
        }
        // Any non-success result counts as zero unread, so an older count is never left showing.
        this.activity.unreadCount = 0;
        HomeBaseActivity homeBaseActivity3 = this.activity;
        ToolbarHolder toolbarHolder4 = homeBaseActivity3.badge;
        if (toolbarHolder4 != null) {
            toolbarHolder4.hide();
            return kotlin.Unit.INSTANCE;
        }
        return kotlin.Unit.INSTANCE;
    }
}
