package com.selnenia.kace.k1mobile.fragments.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.io.Serializable;

import app.model2.Asset;
import app.model2.Property;

/**
 * Template asset screen, displays the template of a bulk asset operation.
 */
public final class AssetTemplateFragment extends AbstractAssetFragment {
	@BindView(R.id.asset_created) public ValueItemView mCreatedItem;
	@BindView(R.id.asset_modified) public ValueItemView mModifiedItem;
	@BindView(R.id.template_header) public TextView templateHeader;
	@BindView(R.id.barcode_label) public ValueItemView barcodeTagView;
	@BindView(R.id.asset_action_button) public Button actionButton;

	/**
	 * Empty means there is no barcode tag. It must never be null, since bindAsset calls length()
	 * on it.
	 */
	public String barcodeTag = "";
	/**
	 * Defaults to Create. onCreate replaces it only when the saved value is an OperationType.
	 */
	public BulkAssetOperationMasterDetailActivity.OperationType operationType = BulkAssetOperationMasterDetailActivity.OperationType.Create;


	/** Enables the bottom button only when the host allows the next step. */
	@Override
	public void updateUi() {
		// With no host the button is disabled.
		if (actionButton != null)
            actionButton.setEnabled(getAssetHost() != null && getAssetHost().hasChanges());
	}

	@OnClick(R.id.asset_action_button)
	public final void onNextStep() {
		if (getAssetHost() != null)
			getAssetHost().applyChanges();
		// Re-evaluated after advancing, because the new step may not allow going further.
		updateUi();
	}

	/**
	 * Extends the parent layout, and shows the update template button.
	 *
	 * @param inflater Standard inflater instance, for child views
	 * @param container Parent view of the content
	 * @param savedInstanceState Saved state of the fragment
	 *
	 * @return Extended layout, with the update template button
	 */
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =super.createContentView(inflater, container, savedInstanceState);
		// Bound after the parent builds the content, so these ids must exist in that view.
		ButterKnife.bind(this, v);

		if (actionButton != null)
			actionButton.setVisibility(View.VISIBLE);
		if (actionButton != null)
			actionButton.setText(getString(R.string.update_template));

		updateUi();
		return v;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing bundle or key keeps the current value, so the field defaults survive a fresh
		// start.
		String tag = (savedInstanceState != null) ? savedInstanceState.getString("barcodeTag") : null;
		barcodeTag = (tag != null) ? tag : barcodeTag;

		Serializable obj = (savedInstanceState != null) ? savedInstanceState.getSerializable("operationType") : null;
		// instanceof also rejects null, keeping the current type.
		operationType = (obj instanceof BulkAssetOperationMasterDetailActivity.OperationType) ? (BulkAssetOperationMasterDetailActivity.OperationType)obj : operationType;
	}

	/**
	 * Binds the asset and hides the items that a template doesn't have.
	 *
	 * @param asset Details for the asset
	 */
	@Override
	public void bindEntity(Asset asset) {
		// Set all of the basic attributes for the asset
		super.bindEntity(asset);
		if (mAssetTypeNameItem != null)
			mAssetTypeNameItem.setValue(asset.assetType != null ? asset.assetType.displayName : null);

		// Hide all of the items that aren't present in a template
		if (mCreatedItem != null)
			mCreatedItem.setVisibility(View.GONE);
		if (mModifiedItem != null)
			mModifiedItem.setVisibility(View.GONE);
		if (mAssetIDItem != null)
			mAssetIDItem.setVisibility(View.GONE);
		if (barcodeView != null)
			barcodeView.setVisibility(View.GONE);

		// Show the barcode tag, if one was given
		if (barcodeTag.length() > 0) {
			if (templateHeader != null)
				templateHeader.setVisibility(View.VISIBLE);
			if (barcodeTagView != null)
				barcodeTagView.setValue(barcodeTag);
			if (barcodeTagView != null)
				barcodeTagView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Delegates to the superclass unless the operation type is modification.
	 * For a modification, the asset's property value is used if present, else the given value, else "Don't change".
	 *
	 * @param entity The asset to read from
	 * @param column Which attribute we are populating
	 * @param value Value to use when the asset has none
	 *
	 * @return String display value
	 */
	@Override
	public String displayValue(Asset entity, String column, String value) {
		// Create, and any other type, use the parent's value.
		if (operationType != BulkAssetOperationMasterDetailActivity.OperationType.Modify)
			return super.displayValue(entity, column, value);

		// Pick the asset's property value, else the supplied/default one
		Property property = entity.getProperty(column);
		// Example: property text "Dell" gives "Dell". No property text with value "x" gives "x".
		// Both null gives "Don't change".
		return (property != null && property.getValueText() != null) ? property.getValueText() : (value != null) ? value : "Don't change";
	}

	@Override
	public String getTitle() {
		// The title is blank; the subtitle identifies the screen.
		return "";
	}

	@Override
	public String getSubtitle() {
		switch (operationType) {
			case Create: return "Create Template";
			case Modify: return "Modify Template";
			// Any type other than Create or Modify shows "???".
			default: return "???";
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putString("barcodeTag", barcodeTag);
		outState.putSerializable("operationType", operationType);
	}
}
