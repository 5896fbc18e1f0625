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
        p6.a_2.f(th, "error");
        th.toString();
    }

    @Override
    public void onResult(AppSettings appSettings) {
        p6.a_2.f(appSettings, "result");
        Context context = K1MobileApplication.appContext;
        r7.b_2.b().h(appSettings);
        K1MobileApplication.navigationTitles = appSettings;
        r7.b_2.b().k(AppSettings.class);
        r7.b_2.b().h(appSettings);
    }
}
