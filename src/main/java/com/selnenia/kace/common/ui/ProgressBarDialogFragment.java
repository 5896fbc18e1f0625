/*
 * Shows a frameless, retained progress panel with a line of text, a bar that runs from 0 to 100
 * and a check mark, and fades it out when the work completes. A caller builds it with newInstance,
 * which stores the starting text in the arguments. It then adds it to a container with
 * showFragment, feeds it setProgressFraction, and ends with completeWithText or
 * completeWithCallback. Completion fills the bar, shows the check mark and fades the panel before
 * dismissing it and running the callback. The bar's value is saved across recreation, and a saved
 * value of 100 makes the fragment dismiss itself at once.
 */
package com.selnenia.kace.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ProgressBarDialogFragment extends DialogFragment {

    @BindView(R.id.progressPanel)
    public View mProgressPanel;

    @BindView(R.id.progressBar)
    public ProgressBar mProgressBar;

    @BindView(R.id.saveActivityText)
    public TextView mActivityText;

    @BindView(R.id.checkBox)
    public ImageView mCheckBoxView;
    /**
     * Set by completeWithCallback, and also run from onActivityCreated when a saved progress of
     * 100 shows the work had already finished.
     */
    public Function0<Unit> completionCallback;

    /**
     * Adds this fragment into the given container view rather than showing it as a separate dialog
     * window; the commit runs later, so the bound views stay null until onCreateView has run,
     * which is why every method null-checks them.
     */
    public final void showFragment(FragmentManager fm, int containerViewId) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(containerViewId, this);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // No frame and the plain panel theme, so only the inflated layout shows; retaining the
        // instance keeps the same object, and with it completionCallback, across configuration
        // changes.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Panel);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attaching is left to the fragment manager, hence false; the check mark starts hidden and
        // the bar starts at 0 of 100.
        View inflate = inflater.inflate(R.layout.fragment_save_progress, container, false);
        ButterKnife.bind(this, inflate);
        ImageView imageView = mCheckBoxView;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        TextView textView = mActivityText;
        if (textView != null) {
            Bundle arguments = getArguments();
            // Null arguments, as when the fragment was not built through newInstance, leave the
            // text empty.
            textView.setText(arguments != null ? arguments.getCharSequence("initialText") : null);
        }
        ProgressBar progressBar = mProgressBar;
        if (progressBar != null) {
            progressBar.setMax(100);
        }
        ProgressBar progressBar2 = mProgressBar;
        if (progressBar2 != null) {
            progressBar2.setProgress(0);
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the percentage saved by onSaveInstanceState; a missing bundle or key counts as 0.
        int progressPercentage = 0;
        if (savedInstanceState != null) {
            progressPercentage = savedInstanceState.getInt("ProgressPercentage", 0);
        }
        // A saved 100 means completion was reached before recreation, so the panel is dismissed
        // instead of shown again.
        if (progressPercentage == 100) {
            dismiss();
            Function0<Unit> action = completionCallback;
            if (action != null) {
                action.invoke();
            }
        }
    }

    public static final ProgressBarDialogFragment newInstance(CharSequence initialText) {
        return Factory.create(initialText);
    }

    /**
     * Completes with a 2-second fade and no callback.
     */
    public final void completeWithText(CharSequence endString) {
        completeWithCallback(endString, null);
    }

    /**
     * Fills the bar, shows the check mark and endString, then fades the panel from opaque to clear
     * over 1 second when a callback is given, or over 2 seconds without one. The callback is
     * stored first so a recreation in between can still run it.
     */
    public final void completeWithCallback(CharSequence endString, Function0<Unit> callback) {
        ProgressBar progressBar = mProgressBar;
        if (progressBar != null) {
            progressBar.setProgress(100);
        }

        ImageView imageView = mCheckBoxView;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }

        TextView textView = mActivityText;
        if (textView != null) {
            textView.setText(endString);
        }

        completionCallback = callback;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(callback != null ? 1000 : 2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment may already be detached when the fade ends, so dismiss is only
                // called while it is added; the callback runs either way.
                if (ProgressBarDialogFragment.this.isAdded()) {
                    ProgressBarDialogFragment.this.dismiss();
                }
                Function0<Unit> action = callback;
                if (action != null) {
                    action.invoke();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // With no panel view the animation never starts, so neither the dismiss nor the callback
        // in the listener runs.
        View view = mProgressPanel;
        if (view != null) {
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Takes a fraction from 0 to 1, and the cast truncates: 0.456 gives (int) 45.6 = 45.
     */
    public final void setProgressFraction(float progressFraction) {
        ProgressBar progressBar = mProgressBar;
        if (progressBar != null) {
            progressBar.setProgress((int) (progressFraction * (float) 100));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ProgressBar progressBar = mProgressBar;
        // Saved so that onActivityCreated can tell a finished run from one still in progress.
        outState.putInt("ProgressPercentage", progressBar != null ? progressBar.getProgress() : 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fades the panel in over 100 ms each time the fragment starts.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(100L);
        View view = mProgressPanel;
        if (view != null) {
            view.startAnimation(alphaAnimation);
        }
    }

    public static final class Factory {
        /**
         * Stores the text under initialText, the key that onCreateView reads back.
         */
        public static final ProgressBarDialogFragment create(CharSequence charSequence) {
            ProgressBarDialogFragment progressBarDialogFragment = new ProgressBarDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putCharSequence("initialText", charSequence);
            progressBarDialogFragment.setArguments(bundle);
            return progressBarDialogFragment;
        }
    }
}
