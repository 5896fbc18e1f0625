/*
 * Runs one of three small jobs chosen by an action code, on whichever thread executes it. The type
 * of target must match the action, or the cast throws. Action 0 shows the time-zone-change dialog
 * on a HomeBaseActivity. Action 1 shows the toolbar of the activity hosting a
 * UserNotificationsFragment, and any other code writes a SharedPreferencesQueue back to its
 * preferences.
 */
package app.home;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import app.notifications.UserNotificationsFragment;
import app.ui.AbstractActionBarActivity;
import app.ui.AlertDialogFragment;

import com.kace.k1mobile.R;


public final class UiTask implements Runnable {
    /**
     * Chooses the branch in run(): 0, 1, or any other value.
     */
    public final int action;
    public final Object target;

    public UiTask(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.action;
        AbstractActionBarActivity abstractActionBarActivity = null;
        if (i != 0) {
            if (i != 1) {
                SharedPreferencesQueue queue = (SharedPreferencesQueue) this.target;
                // Holding the lock on internalQueue stops other holders of that lock from changing
                // the queue while it is written. commit() writes synchronously rather than in the
                // background.
                synchronized (queue.internalQueue) {
                    SharedPreferences.Editor editor = queue.sharedPreferences.edit();
                    String str = queue.queueName;
                    StringBuilder sb = new StringBuilder();
                    // Every item is followed by the separator, including the last. Example: items
                    // "a" and "b" with "," stored as "a,b,".
                    for (String item : queue.internalQueue) {
                        sb.append(item);
                        sb.append(queue.itemSeparator);
                    }
                    editor.putString(str, sb.toString()).commit();
                }
                return;
            }
            Fragment userNotificationsFragment = (UserNotificationsFragment) this.target;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userNotificationsFragment, "this$0");
            FragmentActivity hostActivity = userNotificationsFragment.getActivity();
            // A host that is not an AbstractActionBarActivity, including a detached fragment with
            // no activity, leaves the toolbar unchanged.
            if (hostActivity instanceof AbstractActionBarActivity) {
                abstractActionBarActivity = (AbstractActionBarActivity) hostActivity;
            }
            if (abstractActionBarActivity == null) {
                return;
            }
            abstractActionBarActivity.setToolbarVisibility(0);
            return;
        }
        FragmentActivity homeBaseActivity = (HomeBaseActivity) this.target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeBaseActivity, "this$0");
        // The null bundle means this dialog carries no REQUEST_CODE_KEY, so
        // HomeBaseActivity.onPositive passes its button to the parent.
        AlertDialogFragment.newInstance(R.string.time_zone_change_detected_title, R.string.time_zone_change_detected_message, R.string.ok, android.R.drawable.ic_dialog_info, null).show(homeBaseActivity.getSupportFragmentManager(), "TimeZoneAlertDialog");
    }
}
