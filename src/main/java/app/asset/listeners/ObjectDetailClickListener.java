/*
 * On click, opens the asset screen for the stored object id and name, but only while the fragment
 * still has a value view registered under the property's column name. requireActivity throws
 * IllegalStateException if the fragment is not attached to an activity at that moment.
 */
package app.asset.listeners;

import android.view.View;

import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;

import app.model2.Property;

public final class ObjectDetailClickListener implements View.OnClickListener {
    public final AbstractAssetFragment fragment;
    public final Property sourceProperty;
    public final long objectId;
    public final String objectName;

    public ObjectDetailClickListener(AbstractAssetFragment abstractAssetFragment,
                              Property property,
                              long objectId,
                              String objectName) {
        this.fragment = abstractAssetFragment;
        this.sourceProperty = property;
        this.objectId = objectId;
        this.objectName = objectName;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.viewsByColumn.containsKey(this.sourceProperty.getColumnName())) {
            AssetActivity.AssetLauncher.start(this.fragment.requireActivity(), this.objectId, this.objectName);
        }
    }
}
