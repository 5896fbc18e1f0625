package com.selnenia.kace.k1mobile.activities.help;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import activity.DrawerMenuActivity;
import app.troubleshoot.ReportCleanupRunnable;
import app.troubleshoot.TroubleshootTouchListener;
import app.ui.AlertDialogFragment;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.common.ui.ProgressBarDialogFragment;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.kace.k1mobile.R;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class AboutActivity extends DrawerMenuActivity {
    public static final int DEFAULT = 0;

    public long lastClickTime;

    public int clickCount;

    public Uri attachmentUri;

    public File attachmentFile;

    public ProgressBarDialogFragment progressDialog2;

    @BindView(R.id.application_copyright)
    public TextView applicationCopyright;

    @BindView(R.id.application_version)
    public TextView application_version;

    /**
     * Builds an e-mail intent carrying the given attachment. Below API 30 read access to the
     * attachment is granted to every matching app, and null is returned when there is none.
     */
    public final Intent createEmailIntent(String subject, String body, Uri uri) {
        // Setting the type to message/rfc822 means the intent resolves to apps that declare they
        // handle e-mail messages.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.TEXT", body);
        if (Build.VERSION.SDK_INT >= 30) {
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so the read grant travels with the
            // intent to whichever app receives it. On this branch null is never returned.
            intent.addFlags(1);
        } else {
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which limits results to activities that
            // accept the implicit intent as started here.
            List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(intent, 65536);
            // Set before the empty check, so attachmentUri holds the attachment even when null is
            // returned. It is only ever set below API 30.
            this.attachmentUri = uri;
            Iterator<ResolveInfo> it = queryIntentActivities.iterator();
            while (it.hasNext()) {
                String packageName = it.next().activityInfo.packageName;
                // Mode 1 grants read access only. Each resolved package gets its own grant,
                // because the receiving app is not known before the user picks one.
                grantUriPermission(packageName, uri, 1);
            }
            // An empty list means no installed app can take the mail, and this is reported to the
            // caller as null.
            if (queryIntentActivities.isEmpty()) {
                return null;
            }
        }
        return intent;
    }

    public final void showNoEmailDialog() {
        // The dialog is shown under the tag "ALERT_DIALOG" and gets null as its last argument.
        AlertDialogFragment.newInstance(R.string.error, R.string.error_no_email_available, R.string.ok, android.R.drawable.ic_dialog_alert, null).show(getSupportFragmentManager(), "ALERT_DIALOG");
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Other request codes fall through to the superclass only. The runnable is posted on a
        // Handler bound to the calling thread's looper, with a 1000 ms delay.
        if (i == 42) {
            new Handler().postDelayed(new ReportCleanupRunnable(this), 1000L);
        }
    }

    /**
     * These handlers are hooked up by AboutActivity_ViewBinding, not through ids on the
     * annotation. Each one opens a string-resource URL with an ACTION_VIEW intent.
     */
    @OnClick
    public final void onClickAcra(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_acra))));
    }

    @OnClick
    public final void onClickAcraLicense(View view) {
        // The ACRA, Google Vision and Robospice licence handlers all open the same
        // url_license_apache page.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_license_apache))));
    }

    @OnClick
    public final void onClickGoogleVision(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_google_vision))));
    }

    @OnClick
    public final void onClickGoogleVisionLicense(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_license_apache))));
    }

    @OnClick
    public final void onClickRichEditor(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_richeditor))));
    }

    @OnClick
    public final void onClickRicheditorLicense(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_license_richeditor))));
    }

    @OnClick
    public final void onClickRobospice(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_robospice))));
    }

    @OnClick
    public final void onClickRobospiceLicense(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_license_apache))));
    }

    @OnClick
    public final void onClickSlim(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_slim))));
    }

    @OnClick
    public final void onClickSlimLicense(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.url_license_slim))));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be inflated before ButterKnife.bind, because binding looks views up in
        // the decor view and required views would otherwise be missing.
        setContentView(R.layout.activity_about);
        setupActionBar();
        setTitle(R.string.title_activity_about);
        // 8 is View.GONE, so the subtitle takes up no space.
        setSubtitleVisibility(8);
        ButterKnife.bind(this, getWindow().getDecorView());
        TextView textView = this.applicationCopyright;
        if (textView != null) {
            String string = getString(R.string.cr_copyright);
            String format = String.format(string, Arrays.copyOf(new Object[]{"2023"}, 1));
            textView.setText(format);
        }
        String string2 = getResources().getString(R.string.cr_version);
        String version = String.format(string2, Arrays.copyOf(new Object[]{AppUtils.getAppVersion()}, 1));
        TextView textView2 = this.application_version;
        if (textView2 != null) {
            textView2.setText(version);
        }
        TextView textView3 = this.application_version;
        if (textView3 != null) {
            // The listener is attached only when the optional version view was found, and it
            // receives the activity itself.
            textView3.setOnTouchListener(new TroubleshootTouchListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When started from LoginActivity, the superclass menu is skipped and the menu stays
        // empty. Returning true still shows it.
        if (!LoginActivity.isFromLoginActivity(getIntent())) {
            super.onCreateOptionsMenu(menu);
            menu.findItem(R.id.menu_help).setVisible(false);
        }
        return true;
    }
}
