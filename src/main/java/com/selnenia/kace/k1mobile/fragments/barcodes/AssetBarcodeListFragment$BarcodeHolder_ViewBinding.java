/*
 * Fills a barcode list row holder's two text fields from a row view, each by a required lookup and
 * a typed cast, so a missing ID or a wrong view type fails when the holder is built, not on first
 * use. Unbinding does nothing, so both fields stay set.
 */
package com.selnenia.kace.k1mobile.fragments.barcodes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class AssetBarcodeListFragment$BarcodeHolder_ViewBinding implements Unbinder {
  public AssetBarcodeListFragment$BarcodeHolder_ViewBinding(
      AssetBarcodeListFragment.BarcodeHolder target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.simpleListItemText, "field 'textView'");
    target.textView = Utils.castView(view, R.id.simpleListItemText, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.simpleListItemSubscript, "field 'subscriptView'");
    target.subscriptView = Utils.castView(view, R.id.simpleListItemSubscript, "field 'subscriptView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
