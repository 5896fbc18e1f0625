package com.selnenia.kace.k1mobile.activities.script;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import activity.EntityActivity;
import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model2.ListingBundle;
import app.ui.AbstractEntityFragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.script.ScriptDetailFragment;
import com.kace.k1mobile.R;

import request.ApiRequest;

/**
 * Shows the script details
 */
public class ScriptDetailActivity extends EntityActivity<ListingBundle, ScriptDetailFragment.ScriptRunListener> implements ScriptDetailFragment.ScriptRunListener {
    public ScriptDetailFragment fragment = null;

    public ListingBundle script = null;
    public Long machineId = -1L;
    public String machineName = "";

    /**
     * Stores the script id and run id as RESULT_OK but does not finish, so the caller receives
     * them only when this activity later finishes.
     */
    @Override
    public void setScriptResult(ListingBundle device, Integer runId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.selnenia.kace.k1mobile.activities.script.ScriptDetailActivity.script_id", device.id);
        resultIntent.putExtra("com.selnenia.kace.k1mobile.activities.script.ScriptDetailActivity.run_id", runId);

        setResult(RESULT_OK, resultIntent);
    }

    /**
     * MachineId and MachineName are read back in onCreate under these same keys, so the keys here
     * and there must stay in step.
     */
    public static Intent createIntent(Activity answers, Long id, String name, String osType, Long runOnDeviceId, String runOnDeviceName) {
        Intent intent = new Intent(answers, ScriptDetailActivity.class);
        intent.putExtra("EntityID", id);
        intent.putExtra("EntityName", name);
        intent.putExtra("OSName", osType);
        intent.putExtra("MachineId", runOnDeviceId);
        intent.putExtra("MachineName", runOnDeviceName);
        return intent;
    }

    @Override
    public AbstractEntityFragment<ListingBundle, ScriptDetailFragment.ScriptRunListener> createFragment() {
        return new ScriptDetailFragment();
    }

    @Override
    public void onDeferredStart() {
        super.onDeferredStart();

        // Runs after super.onDeferredStart(), and passes the machine id and name that onCreate
        // read from the intent.
        fragment = (ScriptDetailFragment) listFragment;
        fragment.setScriptId(machineId);
        fragment.setDeviceDetails(machineName);
    }

    /**
     * Shows the loading error dialog and returns true for every error.
     */
    @Override
    public boolean handleError(Throwable spiceException) {
        showErrorDialog(R.string.error, R.string.error_loading_alert, android.R.string.ok, spiceException, false);
        return true;
    }

    /**
     * The request result goes to loadResult through a FragmentRequestCallback bound to this
     * activity.
     */
    @Override
    public void loadEntity(Long id, RequestCallback<ListingBundle> loadResult) {
        ApiRequest request = K1MobileApplication.sessionStore.createScriptRequest(id,
                new FragmentRequestCallback<>(this, 2, loadResult));
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, request.getCallback());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String osType = intent.getStringExtra("OSName");
        machineId = intent.getLongExtra("MachineId", -1L);
        // getStringExtra returns null when the extra is absent, which replaces the "" default. A
        // missing MachineId leaves -1.
        machineName = intent.getStringExtra("MachineName");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDeferredStart sets the fragment again, so it is not needed past destroy.
        fragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
