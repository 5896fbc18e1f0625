/*
 * Applies a managed install detail result to its ManagedInstallActivity: the Deployment's
 * displayName becomes the window title, and then the activity's fragment is refreshed. Failures
 * are passed unchanged to the activity's handleError.
 */
package app.install;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.Deployment;

import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallActivity;

/**
 * Handles the Managed Install details result. Updates the {@link ManagedInstallActivity}
 * with the details.
 */
public class ManagedInstallDetailsCallback extends HostedRequestTask {
    public final ManagedInstallActivity activity;

    public ManagedInstallDetailsCallback(ManagedInstallActivity activity, FragmentActivity fragmentManager, int mode) {
        super(fragmentManager, mode);

        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // A result that is not a Deployment throws ClassCastException, so neither the title nor
        // the fragment changes.
        Deployment managedInstall = (Deployment) result;

        // Set name.
        activity.setTitle(managedInstall.displayName);
        
        // Update fragment.
        activity.refreshFragment();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.handleError(error);
    }
}
