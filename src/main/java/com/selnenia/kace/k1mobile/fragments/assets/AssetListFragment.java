package com.selnenia.kace.k1mobile.fragments.assets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.Objects;

import app.model2.Asset2;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

/**
 * Displays a list of assets.
 * <p>
 * Each list item is managed by a {@link AssetSummaryHolder}.
 */
public final class AssetListFragment extends AbstractEntityListFragment<Asset2> {
	/**
	 * This holder manages the item views for the list.
	 */
	public static final class AssetSummaryHolder implements ItemViewFactory.ItemViewHolder<Asset2> {
		/**
		 * All five views are optional in the binding, which is why bind and unbind null-check each
		 * one.
		 */
		@BindView(R.id.name) public TextView nameView;
		@BindView(R.id.details) public TextView detailsView;
		@BindView(R.id.rightHandImage) public ImageView chevron;
		@BindView(R.id.leftHandImage) public ImageView archiveStatus;
		@BindView(R.id.location) public TextView locationView;

		public AssetSummaryHolder(View item) {
			ButterKnife.bind(this, item);
		}

		/**
		 * Sets the display to be populated by the fields of the given asset.
		 */
		@Override
		public void bind(Asset2 entity) {
			if (this.nameView != null)
				this.nameView.setText(entity.displayName);

			// Add the non-null details to the view, separated by " | "
			String[] details = new String[]{entity.assetTypeName, entity.subtypeName, entity.status != null ? entity.status.name : null};
			// Example: typeName "Laptop", subtypeName null, status name "Active" gives "Laptop |
			// Active". If all three are null the text is "".
			ArrayList<String> parts = new ArrayList<>();
			for (String detail : details) {
				if (detail != null)
					parts.add(detail);
			}
			String status = TextUtils.join(" | ", parts);
			if (this.detailsView != null)
				this.detailsView.setText(status);

			// Get a location definition from the asset properties
			if (this.locationView != null) {
				// A null location shows as empty text.
				this.locationView.setText(entity.location);
			}

			// Add an archive status indicator based on the asset's archive state
			int archiveIcon = 0;
			// Objects.equals tolerates a null archiveState. Any other state leaves archiveIcon at
			// 0, which clears the image.
			if (Objects.equals(entity.archive, "COMPLETED"))
				archiveIcon = R.drawable.icon_asset_archived;
			else if (Objects.equals(entity.archive, "PENDING"))
				archiveIcon = R.drawable.icon_asset_archivepending;
			if (this.archiveStatus != null)
				this.archiveStatus.setImageResource(archiveIcon);

			// Set the right pointing arrow
			if (this.chevron != null)
				this.chevron.setImageResource(R.drawable.right_arrow);
		}

		/** Shows placeholder text while no asset is bound. */
		@Override
		public void unbind() {
			// Location, archive icon and chevron keep their old content here; the next bind
			// overwrites them.
			if (this.nameView != null)
				this.nameView.setText("Loading...");
			if (this.detailsView != null)
				this.detailsView.setText("");
		}
	}


	/**
	 * Factory that creates a new view and holder for each item in the list.
	 */
    public final class AssetSummaryHolderFactory implements ItemViewFactory<Asset2> {

		@Override
        public ItemViewHolder<Asset2> createHolder(View itemView) {
			// The holder is static, so it keeps no fragment reference. The factory stays inner
			// because createView needs getActivity().
			return new AssetSummaryHolder(itemView);
		}

		/**
		 * Inflates the item view for an asset.
		 */
		@Override
        public View createView(ViewGroup parent) {
			//noinspection ConstantConditions
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// attachToRoot is false; the list attaches the row itself.
			return inflater.inflate(R.layout.item_assets, parent, false);
		}
	}

	/**
	 * Creates the list view and sets its background.
	 *
	 * @param inflater Layout inflater from the host activity
	 * @param container Parent view of the fragment's view
	 * @param savedInstanceState Saved state of the fragment
	 *
	 * @return The list view
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);

		//noinspection ConstantConditions
		ViewUtils.setBackgroundDrawable(root, getActivity(), R.color.light_background);

		return root;
	}

	@Override
	public ItemViewFactory<Asset2> createViewFactory() {
		return new AssetSummaryHolderFactory();
	}
}
