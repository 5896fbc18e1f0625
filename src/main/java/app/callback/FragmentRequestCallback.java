/*
 * Adapts RoboSpice listener events to the guarded RequestCallback chain for one activity.
 * RoboSpice calls onRequestFailure, onRequestSuccess and onRequestProgressUpdate, and each is
 * turned into the matching guard call (onFailure, onSuccess, onStart or onProgress), so the parent
 * delegate hears at most one final result. An authentication failure also sends a local broadcast,
 * but only when mode is 2 and an activity is set. The activity is stored together with its UiHost
 * view, which is null when the activity does not implement UiHost.
 */
package app.callback;

import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.listener.RequestStatus;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.ui.UiHost;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.auth.AuthenticationException;

@SuppressWarnings({"ALL", "CdiInjectionPointsInspection", "CdiUnproxyableBeanTypesInspection"})
public class FragmentRequestCallback<RESULT_TYPE> extends GuardedCallback<RESULT_TYPE>
        implements PendingRequestListener<RESULT_TYPE>, RequestProgressListener {

    public static AtomicInteger requestCounter = new AtomicInteger();

    public FragmentActivity fragment = null;
    public UiHost host = null;

    // Only the value 2 enables the session-timeout broadcast in onFailure; the default here is 1,
    // and constructors overwrite it.
    public int mode = 1;

    public FragmentRequestCallback(FragmentActivity fragment, int mode, RequestCallback<RESULT_TYPE> parent) {
        super(parent);
        setFragment(fragment);
        this.mode = mode;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        Throwable cause = e != null ? e.getCause() : null;
        if (cause == null) {
            new Exception("Spice.onRequestFailure");
        }
        // Goes through this class's onFailure override, so the authentication check runs before
        // the guard decides whether to forward.
        onFailure(e);
    }

    @Override
    public void onRequestSuccess(RESULT_TYPE result) {
        onSuccess(result);
    }

    /** RoboSpice reports the request's start (pending) and then its progress. */
    @Override
    public void onRequestProgressUpdate(RequestProgress progress) {
        if (progress.getStatus() == RequestStatus.PENDING) {
            onStart();
        } else {
            onProgress(progress.getProgress());
        }
    }

    public void onRequestNotFoundListener() {
        onRequestNotFound();
    }

    @Override
    public boolean onFailure(Throwable e) {
        // Only the exception itself and its immediate cause are tested; an authentication
        // exception nested two levels deep is not recognised.
        boolean isAuth = e instanceof AuthenticationException ||
                (e.getCause() instanceof AuthenticationException);
        if (isAuth) {
            if (mode == 2 && fragment != null) {
                Intent intent = new Intent("intent-network-delayed");
                // The delay extra is put as a long (10L), so receivers must read it back as a
                // long.
                intent.putExtra("cmd-delay", 10L);
                intent.putExtra("cmd-message", "msg-session-timeout");
                // The screens show the timeout only for the session it names (the data store's path).
                if (com.selnenia.kace.k1mobile.K1MobileApplication.dataStore != null) {
                    intent.putExtra("session-oid", com.selnenia.kace.k1mobile.K1MobileApplication.dataStore.path);
                }
                // The activity serves as the context for the in-process local broadcast, which is
                // why the fragment null check guards this branch.
                LocalBroadcastManager.getInstance(fragment).sendBroadcast(intent);
            }
        }
        // The superclass is called for every failure, authentication or not, so the once-only
        // guard and the parent delegate still see it.
        return super.onFailure(e);
    }

    public void setFragment(FragmentActivity f) {
        fragment = f;
        // Keeps host in step with fragment: a non-UiHost or null activity leaves host null, which
        // makes HostedRequestTask skip its UI hooks.
        UiHost fuih = f != null && f instanceof UiHost ? (UiHost) f : null;
        host = fuih;
    }
}
