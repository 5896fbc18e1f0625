package app.asset.listeners;

import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.assets.AssetChooseUserActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.kace.k1mobile.R;

import android.view.View.OnClickListener;

/**
 * Dispatches on kind. Kind 0 needs target to be an AbstractAssetFragment, and any other kind needs
 * a View.OnClickListener. A mismatched target fails with ClassCastException when clicked.
 */
public final class MultiClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public MultiClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 opens the owner picker of an asset fragment, any other kind forwards the click
        switch (kind) {
            case 0: {
                AbstractAssetFragment fragment = (AbstractAssetFragment) target;
                // The bundle stays empty, so the owner picker opens with no extra arguments. Its
                // result comes back to the fragment under request code 11.
                Bundle bundle = new Bundle();
                fragment.startActivityForResult(AssetChooseUserActivity.newIntent(fragment.getActivity(),
                        fragment.getString(R.string.select_owner), bundle), 11);
                break;
            }
            default:
                ((OnClickListener) target).onClick(view);
                break;
        }
    }
}
