/*
 * Binds the fragment's four view fields from an inflated layout and clears them again on unbind.
 * The constructor looks up each view by id, casts the progress bar, text and check mark to their
 * types, and remembers the target. Unbind can succeed once, and a second call throws.
 */
package com.selnenia.kace.common.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class ProgressBarDialogFragment_ViewBinding implements Unbinder {
    private ProgressBarDialogFragment target;

    public ProgressBarDialogFragment_ViewBinding(ProgressBarDialogFragment progressBarDialogFragment, View view) {
        this.target = progressBarDialogFragment;
        // The panel is kept as a plain View, so it needs no cast.
        progressBarDialogFragment.mProgressPanel = view.findViewById(R.id.progressPanel);

        progressBarDialogFragment.mProgressBar =
                Utils.castView(view.findViewById(R.id.progressBar), R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);

        progressBarDialogFragment.mActivityText =
                Utils.castView(view.findViewById(R.id.saveActivityText), R.id.saveActivityText, "field 'mActivityText'", TextView.class);

        progressBarDialogFragment.mCheckBoxView =
                Utils.castView(view.findViewById(R.id.checkBox), R.id.checkBox, "field 'mCheckBoxView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProgressBarDialogFragment target = this.target;
        // Nulling target here is what makes a repeated unbind fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressPanel = null;
        target.mProgressBar = null;
        target.mActivityText = null;
        target.mCheckBoxView = null;
    }
}
