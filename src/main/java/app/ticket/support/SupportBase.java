/*
 * Base for lifecycle helpers bound to an activity, with an optional fragment for callbacks.
 * Subclasses must implement onCreate, while onStart, onResume and onSaveState do nothing by
 * default. getNavigator returns the activity's request manager only while it is bound.
 */
package app.ticket.support;

import android.os.Bundle;

import app.fragments.ApplianceFragment;
import app.ui.AbstractBaseActivity;

public abstract class SupportBase {
    public AbstractBaseActivity activity;
    public ApplianceFragment callbacks;

    public com.octo.android.robospice.SpiceManager getNavigator() {
        return this.activity.getSpiceManagerIfBound();
    }

    public void onResume() {
    }

    public void onSaveState(Bundle bundle) {
    }

    public void onStart() {
    }

    public abstract void onCreate(Bundle bundle);

    public SupportBase(AbstractBaseActivity abstractBaseActivity, ApplianceFragment applianceFragment) {
        this.activity = abstractBaseActivity;
        this.callbacks = applianceFragment;
    }
}
