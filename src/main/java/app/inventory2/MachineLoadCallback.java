/*
 * Handles the outcome of a machine page request for MachineListActivity. A failure shows the error
 * dialog and passes the cause to entityRequest.callback; a result sets the subtitle to the item
 * count and passes the list on.
 */
package app.inventory2;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.ObjectList;

public class MachineLoadCallback extends HostedRequestTask {
  public final MachineListActivity activity;

  public MachineLoadCallback(MachineListActivity activity, FragmentActivity host, 
      int taskPriority) {
    super(host, taskPriority);
    this.activity = activity;
  }

  @Override
  public void onFailed(final Throwable cause) {
    activity.showErrorDialog(
      R.string.error,
      R.string.error_loading_items,
      android.R.string.ok,
      cause,
      true
    );

    activity.entityRequest.callback.onFailure(cause);
  }

  @Override
  public void onResult(final Object response) {
    ObjectList result = (ObjectList) response;
    // The singular string is used only when total is exactly 1, so a total of 0 or 5 both take the
    // plural string.
    int resId = (((result.total == 1)) ? (R.string.item) : (R.string.items));
    activity.setSubtitleVisibility(0);
    activity.setSubtitle(
      (String.valueOf(result.total) + " " + activity.getString(resId)));

    activity.entityRequest.callback.onSuccess(result);
  }
}
