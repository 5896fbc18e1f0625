/*
 * Opens AlertDetailActivity for a tapped alert row, passing the row's id and owner. It asks for a
 * result under the list's detailRequestCode so the list can react to a dismissal.
 */
package app.alerts;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.alert.AlertDetailActivity;

import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.ItemSummary;

public class AlertClickListener implements ViewBinder {
    public final AbstractAlertListFragment fragment;

    public AlertClickListener(AbstractAlertListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bind(BaseEntity entity, View view) {
        // Start appropriate activity
        ItemSummary alertSummary = (ItemSummary) entity;
        Intent intent = new Intent(fragment, AlertDetailActivity.class);
        intent.putExtra("EntityID", alertSummary.id);
        // The owner is sent as the EntityName extra.
        intent.putExtra("EntityName", alertSummary.owner);
        fragment.startActivityForResult(intent, AbstractAlertListFragment.detailRequestCode);
    }
}
