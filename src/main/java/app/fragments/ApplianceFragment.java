/*
 * Serves as a fragment base that derives feature availability from the shared appliance settings
 * and handles event-bus registration across the lifecycle. A subclass sets busRegistered or
 * stickyRegistered before onStart to be registered, and onStop undoes either with a single
 * unregister. Settings are read lazily through ensureAppliance, which the query methods call
 * first. The derived flags therefore keep their defaults until the shared settings exist.
 */
package app.fragments;

/**
 * Base fragment that handles whether or not all or just some actions are available to the user.
 */
public class ApplianceFragment extends androidx.fragment.app.Fragment implements app.ui.LabelProvider {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Checked in both onStart and onStop; set it before onStart so registration and unregistration
     * stay paired.
     */
    public boolean busRegistered = false;
    public boolean stickyRegistered = false;
    /**
     * By default, we don't show alert counts
     */
    public boolean hasAlerts = false;
    public boolean advancedAccess = false;
    public app.model2.AccessPermissions.AccessLevel accessLevel = app.model2.AccessPermissions.AccessLevel.Hide;
    public app.model2.AgentSettings appliance = null;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final android.os.Handler handler = new android.os.Handler();
        handler.post(new java.lang.Runnable() {
            @Override
            public void run() {
                // Nothing further to run once the fragment is created.
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration errors are swallowed so the fragment still starts. When both flags are set,
        // the fragment is registered normally and then again for sticky events.
        if (this.busRegistered) {
            try {
                de.greenrobot.event.EventBus.getDefault().register((java.lang.Object)this);
            } catch (java.lang.Exception e) {
                // Ignored.
            }
        }
        if (this.stickyRegistered) {
            try {
                de.greenrobot.event.EventBus.getDefault().registerSticky((java.lang.Object)this);
            } catch (java.lang.Exception e) {
                // Ignored.
            }
        }
    }

    @Override
    public void onStop() {
        // One unregister covers both registration kinds.
        if (this.busRegistered || this.stickyRegistered) {
            try {
                de.greenrobot.event.EventBus.getDefault().unregister((java.lang.Object)this);
            } catch (java.lang.Exception e) {
                // Ignored.
            }
        }
        super.onStop();
    }

    /**
     * Loads only once: after the shared settings are captured, later calls do nothing even if the
     * shared store changes. While the store is null the fields keep their defaults, and the next
     * call tries again.
     */
    public void ensureAppliance() {
        if (this.appliance == null) {
            this.appliance = com.selnenia.kace.k1mobile.K1MobileApplication.dataStore;
            if (this.appliance != null) {
                this.hasAlerts = (this.appliance.active ^ true);
                final int version = this.appliance.retries;
                app.model2.AccessPermissions.getInstance().getAccess("monitoringalerts");
                // Advanced access needs a retries value of at least 4; a value of 3 leaves it
                // false.
                this.advancedAccess = this.appliance.retries >= 4;
                this.accessLevel = app.model2.AccessPermissions.getInstance().getAccess("script");
            }
        }
    }

    public boolean hasWriteAccess() {
        ensureAppliance();
        // True only when the advanced flag is set and the script permission is exactly Write; any
        // other level yields false.
        return this.advancedAccess && this.accessLevel == app.model2.AccessPermissions.AccessLevel.Write;
    }

    public int getApplianceVersion() {
        ensureAppliance();
        // Returns DEFAULT_VALUE (0) when no settings are available.
        return this.appliance != null ? this.appliance.retries : DEFAULT_VALUE;
    }

    public com.octo.android.robospice.SpiceManager getTaskRunner() {
        // Precondition: the fragment must be attached to a SessionAwareActivity, otherwise
        // getActivity() or the cast fails.
        return ((app.ui.SessionAwareActivity) getActivity()).getSpiceManagerIfBound();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
