package com.selnenia.kace.k1mobile.activities.help;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import binding.ClickListener;
import binding.ViewFinder;

/**
 * Binds AboutActivity's two text fields and wires ten link views to its click handlers.
 */
public final class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity_ViewBinding(AboutActivity aboutActivity, View view) {
        int i = ViewFinder.state;
        // These two views use a plain findViewById rather than findRequiredView, which is why
        // AboutActivity null-checks them.
        aboutActivity.application_version = ViewFinder.castView(view.findViewById(R.id.application_version), R.id.application_version, "field 'application_version'", TextView.class);
        aboutActivity.applicationCopyright = ViewFinder.castView(view.findViewById(R.id.application_copyright), R.id.application_copyright, "field 'applicationCopyright'", TextView.class);
        // Every link view below uses findRequiredView, so the layout must contain each id. Each
        // description string names the handler the view is bound to.
        ViewFinder.findRequiredView(view, R.id.third_party_acra, "method 'onClickAcra'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickAcra(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_slim, "method 'onClickSlim'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickSlim(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_robospice, "method 'onClickRobospice'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRobospice(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_google_vision, "method 'onClickGoogleVision'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickGoogleVision(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_richeditor, "method 'onClickRichEditor'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRichEditor(view1);
            }
        });
        // The license links follow the same pattern. Several of their handlers open the same
        // address.
        ViewFinder.findRequiredView(view, R.id.third_party_license_acra, "method 'onClickAcraLicense'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickAcraLicense(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_license_slim, "method 'onClickSlimLicense'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickSlimLicense(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_license_robospice, "method 'onClickRobospiceLicense'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRobospiceLicense(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_license_google_vision, "method 'onClickGoogleVisionLicense'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickGoogleVisionLicense(view1);
            }
        });
        ViewFinder.findRequiredView(view, R.id.third_party_license_richeditor, "method 'onClickRicheditorLicense'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view1) {
                aboutActivity.onClickRicheditorLicense(view1);
            }
        });
    }
}
