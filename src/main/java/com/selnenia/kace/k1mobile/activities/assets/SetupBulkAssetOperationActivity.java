/*
 * Hosts a single fragment for choosing the asset type of a bulk create or modify. launch passes
 * the operation type as a serializable extra. onCreate reads it back, falls back to Create when
 * the extra is absent or of another type, and hands it to a new SetupBulkAssetOperationFragment.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selnenia.kace.common.ui.AbstractDrawerActivity;
import com.selnenia.kace.k1mobile.fragments.assets.SetupBulkAssetOperationFragment;
import com.kace.k1mobile.R;

import java.io.Serializable;

/**
 * Activity prompting the user to select the asset type for a bulk operation.
 */
public final class SetupBulkAssetOperationActivity extends AbstractDrawerActivity {
    public BulkAssetOperationMasterDetailActivity.OperationType operationType = BulkAssetOperationMasterDetailActivity.OperationType.Create;

    public static final void launch(Activity source,
            BulkAssetOperationMasterDetailActivity.OperationType operationType) {
        Intent intent = new Intent(source, SetupBulkAssetOperationActivity.class);
        intent.putExtra("operationType", operationType);

        source.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable type = getIntent().getSerializableExtra("operationType");
        BulkAssetOperationMasterDetailActivity.OperationType t = type instanceof BulkAssetOperationMasterDetailActivity.OperationType ? (BulkAssetOperationMasterDetailActivity.OperationType) type : null;
        // Example: an intent built by launch with Modify yields Modify, while an intent with no
        // extra keeps the field's Create.
        if (t == null) {
            t = operationType;
        }
        operationType = t;

        setTitle(R.string.select_asset_type);
        setContentLayout(R.layout.activity_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragmentContainer);
        f = f instanceof SetupBulkAssetOperationFragment ? (SetupBulkAssetOperationFragment) f : null;
        // A new fragment is added only when the container holds no
        // SetupBulkAssetOperationFragment; after recreation the restored fragment is kept, so a
        // second one is not stacked on top.
        if (f == null) {
            SetupBulkAssetOperationFragment fragment = new SetupBulkAssetOperationFragment();
            BulkAssetOperationMasterDetailActivity.OperationType operationType = this.operationType;
            fragment.operationType = operationType;

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragmentContainer, fragment);
            transaction.commit();
        }
    }
}
