package com.selnenia.kace.k1mobile.fragments.barcodes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import g1.c_2;

/**
 * Fills textView and subscriptView of a BarcodeHolder from the ids simpleListItemText and
 * simpleListItemSubscript in the row view.
 */
public class AssetBarcodeListFragment$BarcodeHolder_ViewBinding implements Unbinder {
  public AssetBarcodeListFragment$BarcodeHolder_ViewBinding(
      AssetBarcodeListFragment.BarcodeHolder target, View source) {
    View view;
    view = c_2.c(source, R.id.simpleListItemText, "field 'textView'");
    target.textView = c_2.b(view, R.id.simpleListItemText, "field 'textView'", TextView.class);
    view = c_2.c(source, R.id.simpleListItemSubscript, "field 'subscriptView'");
    target.subscriptView = c_2.b(view, R.id.simpleListItemSubscript, "field 'subscriptView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
