package com.selnenia.kace.k1mobile.activities.help;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity_ViewBinding(AboutActivity aboutActivity, View view) {
        // castView returns null for a null lookup, so an absent view leaves the field null instead
        // of failing.
        aboutActivity.application_version = Utils.castView(view.findViewById(R.id.application_version), R.id.application_version, "field 'application_version'", TextView.class);
        aboutActivity.applicationCopyright = Utils.castView(view.findViewById(R.id.application_copyright), R.id.application_copyright, "field 'applicationCopyright'", TextView.class);
        // findRequiredView throws when the id is missing from the layout. Its message uses the
        // given "method 'onClickAcra'" description.
        Utils.findRequiredView(view, R.id.third_party_acra, "method 'onClickAcra'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                // Clicks that arrive while an earlier debounced click is still pending are dropped
                // before reaching this call.
                aboutActivity.onClickAcra(view1);
            }
        });
        Utils.findRequiredView(view, R.id.third_party_slim, "method 'onClickSlim'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickSlim(view1);
            }
        });
        Utils.findRequiredView(view, R.id.third_party_robospice, "method 'onClickRobospice'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRobospice(view1);
            }
        });
        Utils.findRequiredView(view, R.id.third_party_google_vision, "method 'onClickGoogleVision'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickGoogleVision(view1);
            }
        });
        Utils.findRequiredView(view, R.id.third_party_richeditor, "method 'onClickRichEditor'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRichEditor(view1);
            }
        });
        // The license-id views forward to the licence handlers. Three of those handlers open the
        // same Apache licence URL.
        Utils.findRequiredView(view, R.id.third_party_license_acra, "method 'onClickAcraLicense'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickAcraLicense(view1);
            }
        });
        Utils.findRequiredView(view, R.id.third_party_license_slim, "method 'onClickSlimLicense'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickSlimLicense(view1);
            }
        });
        Utils.findRequiredView(view, R.id.third_party_license_robospice, "method 'onClickRobospiceLicense'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRobospiceLicense(view1);
            }
        });
        Utils.findRequiredView(view, R.id.third_party_license_google_vision, "method 'onClickGoogleVisionLicense'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickGoogleVisionLicense(view1);
            }
        });
        // This is the last required view. Any of the ten being absent stops binding at that point,
        // and the views after it are left unwired.
        Utils.findRequiredView(view, R.id.third_party_license_richeditor, "method 'onClickRicheditorLicense'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRicheditorLicense(view1);
            }
        });
    }

    @Override
    public void unbind() {
        // The bound views are left on the target; it drops them with its views.
    }
}
