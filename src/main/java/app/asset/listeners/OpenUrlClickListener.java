/*
 * On click, reads the text now shown in the fragment's value view for the property's column and
 * asks the system to open it with an ACTION_VIEW intent. If anything in that path throws, such as
 * no app able to handle the URI, an alert built from the invalid-URL strings is shown through the
 * parent fragment manager.
 */
package app.asset.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import app.model2.Property;
import app.ui.AlertDialogFragment;

public final class OpenUrlClickListener implements View.OnClickListener {
    public final AbstractAssetFragment fragment;
    public final Property sourceProperty;

    public OpenUrlClickListener(AbstractAssetFragment abstractAssetFragment, Property property) {
        this.fragment = abstractAssetFragment;
        this.sourceProperty = property;
    }

    @Override
    public final void onClick(View view) {
        AbstractAssetFragment fragment = this.fragment;
        Property sourceProperty = this.sourceProperty;
        try {
            if (fragment.viewsByColumn.containsKey(sourceProperty.getColumnName())) {
                ValueItemView itemView = fragment.viewsByColumn.get(sourceProperty.getColumnName());
                String value;
                Uri uri;
                // A missing view or null value leaves uri null and the click does nothing;
                // Uri.parse does not validate, so malformed text fails only later, when
                // startActivity finds no handler.
                if (itemView != null && (value = itemView.getValue()) != null) {
                    uri = Uri.parse(value);
                } else {
                    uri = null;
                }
                if (uri != null) {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                }
            }
        } catch (Exception e) {
            // the value could not be opened as a link
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            Bundle bundle = new Bundle();
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.alert_detail_alert,
                    R.string.error_invalid_url, R.string.ok, android.R.drawable.ic_dialog_alert, bundle);
            // This lets the dialog report back to this fragment, which receives request code 0.
            dialog.setTargetFragment(fragment, 0);
            dialog.show(fragmentManager, "AssetFragment.NotificationDialog");
        }
    }
}
