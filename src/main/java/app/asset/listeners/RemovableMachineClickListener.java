/*
 * On click, opens the machine detail screen for one named item with an AllowRemove flag, its id
 * and display name, and starts it for a result under request code 9, so the reply comes back to
 * the fragment's onActivityResult.
 */
package app.asset.listeners;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;

import app.model2.NamedItem;

public final class RemovableMachineClickListener implements View.OnClickListener {
    public final AbstractAssetFragment fragment;
    public final NamedItem entity;

    public RemovableMachineClickListener(AbstractAssetFragment abstractAssetFragment, NamedItem namedItem) {
        this.fragment = abstractAssetFragment;
        this.entity = namedItem;
    }

    @Override
    public final void onClick(View view) {
        AbstractAssetFragment fragment = this.fragment;
        NamedItem entity = this.entity;
        // id is a boxed Long, so putExtra stores it through its Serializable overload.
        Long entityId = entity.id;
        String entityName = entity.displayName;
        Intent intent = new Intent(fragment.getActivity(), MachineActivity.class);
        intent.putExtra("EntityID", entityId);
        intent.putExtra("EntityName", entityName);
        intent.putExtra("AllowRemove", true);
        fragment.startActivityForResult(intent, 9);
    }
}
