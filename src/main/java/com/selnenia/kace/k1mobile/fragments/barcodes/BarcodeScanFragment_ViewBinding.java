/*
 * Binds every annotated view of the barcode detail fragment by a required lookup and a typed cast,
 * and wires three of them (the value row, the type row and the delete button) to the fragment's
 * click handlers through debouncing listeners. For those three, one lookup fills both the field
 * and the click target; the other views are display-only. Unbinding does nothing, so fields and
 * listeners stay in place.
 */
package com.selnenia.kace.k1mobile.fragments.barcodes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BarcodeScanFragment_ViewBinding implements Unbinder {
  public BarcodeScanFragment_ViewBinding(final BarcodeScanFragment target, View source) {
    View view;
    // Each lookup throws if the layout lacks the ID, and each cast throws if the view is not a
    // ValueItemView, so a layout mismatch fails as soon as createContentView binds the fragment.
    target.barcode_tag = Utils.castView(Utils.findRequiredView(source, R.id.barcode_tag, "field 'barcode_tag'"), R.id.barcode_tag, "field 'barcode_tag'", ValueItemView.class);
    view = Utils.findRequiredView(source, R.id.barcode_value, "field 'barcode_value' and method 'onEditValue'");
    target.barcode_value = Utils.castView(view, R.id.barcode_value, "field 'barcode_value'", ValueItemView.class);
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled and the main thread has moved on, so a fast double tap opens one edit dialog, not
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditValue(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.barcode_type, "field 'barcode_type' and method 'onEditFormat'");
    target.barcode_type = Utils.castView(view, R.id.barcode_type, "field 'barcode_type'", ValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditFormat(v);
      }
    });
    target.first_scanned = Utils.castView(Utils.findRequiredView(source, R.id.first_scanned, "field 'first_scanned'"), R.id.first_scanned, "field 'first_scanned'", ValueItemView.class);
    target.first_scanned_user = Utils.castView(Utils.findRequiredView(source, R.id.first_scanned_user, "field 'first_scanned_user'"), R.id.first_scanned_user, "field 'first_scanned_user'", ValueItemView.class);
    target.first_scanned_geolocation = Utils.castView(Utils.findRequiredView(source, R.id.first_scanned_geolocation, "field 'first_scanned_geolocation'"), R.id.first_scanned_geolocation, "field 'first_scanned_geolocation'", ValueItemView.class);
    target.last_scanned = Utils.castView(Utils.findRequiredView(source, R.id.last_scanned, "field 'last_scanned'"), R.id.last_scanned, "field 'last_scanned'", ValueItemView.class);
    target.last_scanned_user = Utils.castView(Utils.findRequiredView(source, R.id.last_scanned_user, "field 'last_scanned_user'"), R.id.last_scanned_user, "field 'last_scanned_user'", ValueItemView.class);
    target.last_scanned_geolocation = Utils.castView(Utils.findRequiredView(source, R.id.last_scanned_geolocation, "field 'last_scanned_geolocation'"), R.id.last_scanned_geolocation, "field 'last_scanned_geolocation'", ValueItemView.class);
    target.created = Utils.castView(Utils.findRequiredView(source, R.id.created, "field 'created'"), R.id.created, "field 'created'", ValueItemView.class);
    target.modified = Utils.castView(Utils.findRequiredView(source, R.id.modified, "field 'modified'"), R.id.modified, "field 'modified'", ValueItemView.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onClickDelete'");
    // The delete control is bound as a plain TextView; the fragment's bindEntity later sets its
    // visibility from the access level.
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
