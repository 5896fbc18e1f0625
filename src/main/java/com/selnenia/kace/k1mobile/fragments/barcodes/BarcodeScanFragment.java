/*
 * Shows one barcode's details and lets the user change its data or type, writing each change both
 * to the on-screen row and to the held Barcode object. bindEntity must run after createContentView
 * has bound the views, and it reads the "barcode" access level to decide whether the value and
 * type rows are actionable and whether delete is shown. Edits come back through onActivityResult
 * from the text dialog or through onChoiceSelected from the type chooser. Delete returns the
 * barcode to the hosting activity as result code 2 and closes it.
 */
package com.selnenia.kace.k1mobile.fragments.barcodes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.model.BaseEntity;
import app.model2.AccessPermissions;
import app.model2.Barcode;

import app.ui.AbstractEntityFragment;
import app.ui.ChoiceDialogFragment;
import app.ui.ViewUtils;

public class BarcodeScanFragment extends AbstractEntityFragment implements ChoiceDialogFragment.Listener {

  public View rootView;
  /**
   * The entity from the latest bindEntity call; the edit callbacks change its fields in place, so
   * it must be set before any edit row is tapped.
   */
  public Barcode barcodeItem;
  @BindView(R.id.barcode_tag) public ValueItemView barcode_tag;
  @BindView(R.id.barcode_value) public ValueItemView barcode_value;
  @BindView(R.id.barcode_type) public ValueItemView barcode_type;
  @BindView(R.id.delete_button) public TextView deleteButton;
  @BindView(R.id.created) public ValueItemView created;
  @BindView(R.id.modified) public ValueItemView modified;
  @BindView(R.id.first_scanned) public ValueItemView first_scanned;
  @BindView(R.id.first_scanned_geolocation) public ValueItemView first_scanned_geolocation;
  @BindView(R.id.first_scanned_user) public ValueItemView first_scanned_user;
  @BindView(R.id.last_scanned) public ValueItemView last_scanned;
  @BindView(R.id.last_scanned_geolocation) public ValueItemView last_scanned_geolocation;
  @BindView(R.id.last_scanned_user) public ValueItemView last_scanned_user;

  @Override
  public void bindEntity(BaseEntity baseEntity) {
    Barcode barcode = (Barcode) baseEntity;
    // Only Write access makes the value and type rows actionable and shows delete; any other
    // level, including null, leaves them not actionable and hides delete.
    AccessPermissions.AccessLevel access = AccessPermissions.getInstance().getAccess("barcode");

    barcodeItem = barcode;
    barcode_tag.setValue(barcode.displayName);
    barcode_value.setValue(barcodeItem.data);
    barcode_value.setActionable(access == AccessPermissions.AccessLevel.Write);
    barcode_value.setEnabled(true);
    barcode_value.setActive(true);
    barcode_type.setValue(barcodeItem.format);
    barcode_type.setActionable(access == AccessPermissions.AccessLevel.Write);
    barcode_type.setEnabled(true);
    barcode_type.setActive(true);
    first_scanned.setValue(barcodeItem.firstScannedDate);
    first_scanned_user.setValue(barcodeItem.firstScannedUser);
    first_scanned_geolocation.setValue(barcodeItem.firstScannedGeolocation);
    last_scanned.setValue(barcodeItem.lastScannedDate);
    last_scanned_user.setValue(barcodeItem.lastScannedUser);
    last_scanned_geolocation.setValue(barcodeItem.lastScannedGeolocation);
    created.setValue(barcodeItem.created);
    modified.setValue(barcodeItem.modified);
    // The title follows the display name as bound here; a rename through request code 1 updates
    // only the tag row and barcodeItem.
    getActivity().setTitle(barcodeItem.displayName);
    if(access != AccessPermissions.AccessLevel.Write) {
      deleteButton.setVisibility(View.GONE);
    }
    else {
      deleteButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
    ViewUtils.setBackgroundDrawable(container, getActivity(), R.color.light_background);
    rootView = inflater.inflate(R.layout.fragment_barcode_scan, container, false);
    ButterKnife.bind(this, rootView);
    // Sets the base class's empty-state layout to the loading view.
    emptyLayoutId = R.layout.view_loading;
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Without an entity host the result is ignored, so no edit reaches barcodeItem.
    if(entityHost == null) { return; }
    // The request code picks the field: 1 for display name, 2 for data, 3 for format; onEditValue
    // starts its dialog with code 2. A result other than RESULT_OK leaves both the row and
    // barcodeItem unchanged.
    switch (requestCode) {
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          String editValue = data.getStringExtra(TextEditDialogFragment.inputValueKey);
          barcode_tag.setValue(editValue);
          barcodeItem.displayName = editValue;
        }
        break;
      case 2:
        if (resultCode == Activity.RESULT_OK) {
          String editValue = data.getStringExtra(TextEditDialogFragment.inputValueKey);
          barcode_value.setValue(editValue);
          barcodeItem.data = editValue;
        }
        break;
      case 3:
        if (resultCode == Activity.RESULT_OK) {
          String editValue = data.getStringExtra(TextEditDialogFragment.inputValueKey);
          barcode_type.setValue(editValue);
          barcodeItem.format = editValue;
        }
        break;
    }
  }

  @OnClick(R.id.barcode_type)
  public void onEditFormat(View v) {
    // The options come from a comma-separated string resource, split and copied into a mutable
    // list so entries can be added and sorted.
    ArrayList<String> extraList = new ArrayList<String>(
            Arrays.asList(getString(R.string.barcode_types).split(","))
    );

    // A current format absent from the resource list is added so it can still be selected; for
    // example, with options "EAN,QR" and format "CODE128", the sorted list is CODE128, EAN, QR and
    // the selection is 0.
    if (barcodeItem.format != null && !barcodeItem.format.isEmpty()) {
      if (!extraList.contains(barcodeItem.format)) {
        extraList.add(barcodeItem.format);
      }
    }

    Collections.sort(extraList);

    // Taken after sorting so the index matches the order shown; a null format gives -1.
    Long selection = Long.valueOf(extraList.indexOf(barcodeItem.format));

    Bundle extra = new Bundle();
    // The sorted list and a request tag travel in the dialog's extras so onChoiceSelected can map
    // the chosen index back to a string without keeping state in the fragment.
    extra.putSerializable("optionList", extraList);
    extra.putSerializable("requestType", "editBarcodeType");

    ChoiceDialogFragment chooser = ChoiceDialogFragment.newInstanceFromArray(
            getString(R.string.assign_tag),
            extraList.toArray(new String[extraList.size()]),
            selection,
            extra);
    chooser.show(getFragmentManager(),
            "com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScanFragmentDialogChoice");
  }

  @OnClick(R.id.barcode_value)
  public void onEditValue(View view) {
    // Request code 2 sends the dialog's result to the data branch of onActivityResult.
    int editAction = 2;
    FragmentManager fgm = getFragmentManager();
    Bundle extra = new Bundle();
    extra.putString("FieldEditType", "TextEdit");
    String title = K1MobileApplication.appContext.getString(R.string.edit) + " " + barcode_value.getLabel();
    // The dialog opens with the text currently shown, which may already be an earlier edit rather
    // than what was bound.
    String defaultString = barcode_value.getValue();

    DialogFragment textEditDlg = TextEditDialogFragment.Companion.newSingleLineInstance(this, editAction, title, defaultString, extra);
    textEditDlg.show(fgm, "com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScanFragmentEditTextDialog");
  }

  @Override
  public void onCancelled(Bundle extras) {
  }

  @Override
  public void onChoiceSelected(long selected, Bundle extras) {
    if (extras == null) {
      return;
    }
    // Only choices tagged editBarcodeType are handled; the index is looked up in the list carried
    // in the extras, so it matches the order the chooser showed.
    if (extras.getString("requestType").equals("editBarcodeType")) {
      ArrayList<String> options = (ArrayList<String>) extras.getSerializable("optionList");
      String value = options.get((int) selected);

      barcode_type.setValue(value);
      barcodeItem.format = value;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @OnClick(R.id.delete_button) public void onClickDelete(View v){
    Intent intent = new Intent();
    // The barcode sent back is the one from the launching intent, not barcodeItem, so edits made
    // on this screen are not in it.
    intent.putExtra("Barcode",
            getActivity().getIntent().getSerializableExtra("Barcode"));
    // The caller receives result code 2 with the barcode extra; this fragment deletes nothing
    // itself.
    getActivity().setResult(2,intent);
    getActivity().finish();
    getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_left);
  }

}
