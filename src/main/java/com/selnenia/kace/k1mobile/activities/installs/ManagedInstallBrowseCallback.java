/*
 * Relays the outcome of a machine-browse request to the browse activity. On success it stores the
 * server's total in the activity's search state and posts a list refresh to the UI thread. On
 * start, cancel and unhandled failure it forwards the event to the callback of the activity's
 * machinesLoader, so that listener follows the request as well.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import androidx.fragment.app.FragmentActivity;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.install.BrowseMachinesRefreshTask;
import app.model2.ObjectList;

public class ManagedInstallBrowseCallback extends FragmentRequestCallback<ObjectList> {
  public final ManagedInstallBrowseMachinesActivity activity;

    public ManagedInstallBrowseCallback(ManagedInstallBrowseMachinesActivity ManagedInstallBrowseCallbackfragment, FragmentActivity fragment, int requestCode, RequestCallback<ObjectList> callback) {
      super(fragment, requestCode, callback);
      activity = ManagedInstallBrowseCallbackfragment;
    }

    @Override
    public void onSuccess(ObjectList list) {
      // list.total is the server-side count, which updateCountLabel later shows as the second
      // number of the "(loaded/total)" label.
      activity.searchState.machineCount = list.total;
      activity.runOnUiThread(new BrowseMachinesRefreshTask(this, list));
      super.onSuccess(list);
    }

    @Override
    public void onCancel() {
      activity.machinesLoader.callback.onCancel();
      super.onCancel();
    }

    @Override
    public void onStart() {
      super.onStart();
      activity.machinesLoader.callback.onStart();
    }

    @Override
    public boolean onFailure(Throwable throwable) {
      // The loader's callback hears of a failure only when the superclass returned false, meaning
      // it did not handle the error itself.
      boolean result = super.onFailure(throwable);
      if (!result) {
        throwable.toString();
        activity.machinesLoader.callback.onFailure(throwable);
      }
      return result;
    }
  }
