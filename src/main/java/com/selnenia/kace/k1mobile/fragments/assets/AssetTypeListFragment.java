/*
 * Supplies the row views for a list of asset types. For each row, the factory inflates
 * item_asset_type and wraps it in an AssetTypeHolder, which the base list fragment then binds to
 * an entity and later unbinds. The holder keeps the name TextView it looked up, so a bind only
 * sets text.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kace.k1mobile.R;

import app.model2.AssetType;
import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;

/**
 * Displays a list of asset types to choose from, one name per row.
 */
public final class AssetTypeListFragment extends AbstractEntityListFragment<AssetType> {

    /** Shows the name of one asset type. */
    public static final class AssetTypeHolder implements ItemViewFactory.ItemViewHolder<AssetType> {
        public final TextView nameView;

        /**
         * The lookup happens once per row view, so later binds and unbinds reuse the stored
         * TextView.
         */
        public AssetTypeHolder(View item) {
            nameView = item.findViewById(R.id.name);
        }

        @Override
        public void bind(AssetType entity) {
            nameView.setText(entity.displayName);
        }

        @Override
        public void unbind() {
            // Shows a placeholder while the row has no entity, so a row that is not bound does not
            // keep showing an earlier type's name.
            nameView.setText("Loading...");
        }
    }

    @Override
    public ItemViewFactory<AssetType> createViewFactory() {
        return new ItemViewFactory<AssetType>() {
            @Override
            public View createView(ViewGroup parent) {
                // attachToRoot is false because the parent only supplies layout parameters here;
                // the list adds the view itself.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asset_type, parent, false);
            }

            @Override
            public ItemViewHolder<AssetType> createHolder(View view) {
                return new AssetTypeHolder(view);
            }
        };
    }
}
