/*
 * Provides a list-fragment base that turns the shared appliance settings into feature flags and
 * permission levels for monitoring alerts and scripts. Settings are read lazily by loadAppliance,
 * which hasMonitoringAccess and getApplianceVersion call first; SimpleListFragment builds on this
 * class.
 */
package app.fragments;

/** Base fragment implementation that is appliance-aware. */
public class BaseApplianceFragment extends androidx.fragment.app.ListFragment implements app.ui.LabelProvider {
    /** By default, we don't show alert counts */
    public boolean alertsEnabled = false;
    public app.model2.AccessPermissions.AccessLevel monitoringAccess = app.model2.AccessPermissions.AccessLevel.Hide;
    public boolean scriptsEnabled = false;
    public app.model2.AccessPermissions.AccessLevel scriptAccess = app.model2.AccessPermissions.AccessLevel.Hide;
    public app.model2.AgentSettings appliance = null;

    /**
     * Its body runs only until settings are captured; if the shared store is still null, the
     * defaults stay and the next call retries.
     */
    public void loadAppliance() {
        if (this.appliance == null) {
            this.appliance = com.selnenia.kace.k1mobile.K1MobileApplication.dataStore;
            if (this.appliance != null) {
                final boolean active = this.appliance.active;
                // Some functionality is not provided when we don't have at least version 3.
                this.alertsEnabled = this.appliance.retries >= 3;
                this.monitoringAccess = app.model2.AccessPermissions.getInstance().getAccess("monitoringalerts");
                // Scripts need a retries value of at least 4, one above the alert threshold.
                this.scriptsEnabled = this.appliance.retries >= 4;
                this.scriptAccess = app.model2.AccessPermissions.getInstance().getAccess("script");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean hasMonitoringAccess() {
        loadAppliance();
        // True only when alerts are enabled and the monitoring permission is any level but Hide;
        // with retries 2, alerts stay off and the result is false whatever the level.
        return this.alertsEnabled && this.monitoringAccess != app.model2.AccessPermissions.AccessLevel.Hide;
    }

    public int getApplianceVersion() {
        loadAppliance();
        return this.appliance != null ? this.appliance.retries : 0;
    }

    public com.octo.android.robospice.SpiceManager getTaskRunner() {
        // Requires the fragment to be attached to a SessionAwareActivity.
        return ((app.ui.SessionAwareActivity) getActivity()).getSpiceManagerIfBound();
    }

    @Override
    public void reset() {
    }

    @Override
    public java.lang.String getTitle() {
        return "";
    }

    @Override
    public java.lang.String getSubtitle() {
        return "";
    }

}
