/*
 * Receives the app settings requested in HomeBaseActivity.onStart. It stores them in
 * K1MobileApplication.navigationTitles and re-posts them as the sticky EventBus event. Failures
 * are only turned into a string and otherwise ignored.
 */
package app.home;

import android.content.Context;

import app.callback.HostedRequestTask;
import app.model2.AppSettings;

import com.selnenia.kace.k1mobile.K1MobileApplication;

/**
 * Callback that receives the app settings, stores them and posts them as an event.
 */
public final class QueueResultCallback extends HostedRequestTask<AppSettings> {

    public QueueResultCallback(HomeBaseActivity homeBaseActivity, int i2) {
        super(homeBaseActivity, i2);
    }

    @Override
    public void onFailed(Throwable th) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "error");
        th.toString();
    }

    @Override
    public void onResult(AppSettings appSettings) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appSettings, "result");
        Context context = K1MobileApplication.appContext;
        K1MobileApplication.navigationTitles = appSettings;
        // The old sticky AppSettings event is removed before the new one is posted, so later
        // subscribers get only the latest settings.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(AppSettings.class);
        de.greenrobot.event.EventBus.getDefault().postSticky(appSettings);
    }
}
