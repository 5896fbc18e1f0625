package app.inventory2;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;

import activity.EntityActivity;
import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.InventoryBase;

/**
 * Opens MachineActivity for the tapped item and passes its id and name under the "EntityID" and
 * "EntityName" keys that the list screens also read.
 */
public class MachineClickListener implements ViewBinder {
  public final MachineListActivity activity;

    public MachineClickListener(MachineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(BaseEntity baseItem, View view)
    {
        InventoryBase item = (InventoryBase) baseItem;
        Intent view_intent = new Intent(activity,
                MachineActivity.class);

        // reads EntityActivity's shared state; the value itself is not used
        int state = EntityActivity.entityState;
        view_intent.putExtra("EntityID", item.id);
        view_intent.putExtra("EntityName", item.displayName);
        activity.startActivity(view_intent);
    }
}
