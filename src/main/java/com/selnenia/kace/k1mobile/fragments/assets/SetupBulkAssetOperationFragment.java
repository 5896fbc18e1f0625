package com.selnenia.kace.k1mobile.fragments.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;

import java.util.ArrayList;

import app.callback.HostedRequestTask;
import app.model2.Asset;
import app.model2.AssetType;
import app.model2.AssetTypeCatalog;
import app.ui.SessionAwareActivity;
import request.ApiRequest;

/**
 * First step of a bulk create or modify: the user picks the asset type the scanned assets get and
 * the barcode tag the scans fill in; the action button then opens the bulk operation screen.
 */
public final class SetupBulkAssetOperationFragment extends Fragment {
    @BindView(R.id.action_button) public Button actionButton;

    /** Set by the hosting activity before the fragment is added. */
    public BulkAssetOperationMasterDetailActivity.OperationType operationType =
            BulkAssetOperationMasterDetailActivity.OperationType.Create;

    /** Asset types that have barcode tags; null until they arrive. */
    public AssetTypeCatalog assetTypes;
    public ListView typeList;
    public Spinner tagSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setup_bulk_asset_operation, container, false);
        ButterKnife.bind(this, root);
        typeList = root.findViewById(R.id.asset_type_list);
        tagSpinner = root.findViewById(R.id.barcode_tag_spinner);
        typeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTags(assetTypes.assetTypes.get(position));
            }
        });
        actionButton.setText(R.string.bulk_next_step);
        actionButton.setEnabled(false);
        loadAssetTypes();
        return root;
    }

    /** Fetches the asset types; only those with barcode tags can be used by scanning. */
    public void loadAssetTypes() {
        final FragmentActivity activity = getActivity();
        if (!(activity instanceof SessionAwareActivity) || K1MobileApplication.sessionStore == null) {
            return;
        }
        HostedRequestTask<AssetTypeCatalog> listener = new HostedRequestTask<AssetTypeCatalog>(activity, 2) {
            @Override
            public void onResult(AssetTypeCatalog result) {
                showAssetTypes(result.filterWithBarcodeTags());
            }
        };
        ApiRequest<AssetTypeCatalog> request = K1MobileApplication.sessionStore.getAssetTypeCatalog(true, null);
        ((SessionAwareActivity) activity).getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, listener);
    }

    public void showAssetTypes(AssetTypeCatalog catalog) {
        assetTypes = catalog;
        if (getActivity() == null || typeList == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (AssetType type : catalog.assetTypes) {
            names.add(type.displayName);
        }
        typeList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        if (!names.isEmpty()) {
            typeList.setItemChecked(0, true);
            showTags(catalog.assetTypes.get(0));
        }
    }

    public void showTags(AssetType type) {
        tagSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, type.barcodeTags));
        actionButton.setEnabled(!type.barcodeTags.isEmpty());
    }

    /**
     * Opens the bulk operation screen with a template of the chosen type and the chosen tag: a
     * Create starts from the type's defaults, a Modify from no values, so it changes only what the
     * user sets.
     */
    @OnClick(R.id.action_button)
    public void onNextStep() {
        int position = typeList.getCheckedItemPosition();
        if (assetTypes == null || position == ListView.INVALID_POSITION) {
            return;
        }
        AssetType type = assetTypes.assetTypes.get(position);
        Object tag = tagSpinner.getSelectedItem();
        BulkAssetOperationMasterDetailActivity.Launcher.start(requireActivity(), operationType,
                tag == null ? "" : tag.toString(), operationType == BulkAssetOperationMasterDetailActivity.OperationType.Modify
                        ? Asset.AssetFactory.fromCache(type) : Asset.AssetFactory.fromAssetType("", type), assetTypes);
        requireActivity().finish();
    }
}
