package t1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registered by K1MobileApplication for the local broadcast "intent-network-delayed": after the
 * "cmd-delay" milliseconds it broadcasts "intent-network" with the same extras (its "cmd-message",
 * such as "msg-session-timeout" or "msg-registration-fail", goes to the started screens'
 * SessionAwareActivity receivers).
 */
public final class NetworkReceiver extends BroadcastReceiver {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public NetworkReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        long delay = intent.getLongExtra("cmd-delay", 0L);
        final Intent forward = new Intent("intent-network");
        if (intent.getExtras() != null) {
            forward.putExtras(intent.getExtras());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(forward);
            }
        }, delay);
    }
}
