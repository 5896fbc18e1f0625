/*
 * Shows barcodes in a list by giving the shared entity-list base a factory that inflates a
 * two-line row and wraps it in a holder. The holder puts the display name on the top line and the
 * raw data below it, and blanks both lines on unbind. The fragment also paints a light background
 * behind the list it inherits.
 */
package com.selnenia.kace.k1mobile.fragments.barcodes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.Barcode;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

public class AssetBarcodeListFragment extends AbstractEntityListFragment<Barcode> {

  public class BarcodeHolder implements ItemViewFactory.ItemViewHolder<Barcode> {

    @BindView(R.id.simpleListItemText) public TextView textView;
    @BindView(R.id.simpleListItemSubscript) public TextView subscriptView;

    public BarcodeHolder(View view) {
      // Fills the two annotated fields through the generated binding class for this holder.
      ButterKnife.bind(this, view);
    }

    @Override
    public void bind(Barcode item) {
      Barcode barcode = item;
      textView.setText(barcode.displayName);
      subscriptView.setText(barcode.data);
    }

    @Override
    public void unbind() {
      // Clearing both lines means a row that has been unbound and not yet rebound shows no text
      // from an earlier barcode.
      textView.setText("");
      subscriptView.setText("");
    }

  }

  public class BarcodeItemFactory implements ItemViewFactory<Barcode> {

    @Override
    public View createView(ViewGroup viewGroup) {
      // attachToRoot is false, so the row gets the parent's layout params but is not added to the
      // parent here.
      View view = getActivity().getLayoutInflater()
               .inflate(R.layout.item_supersub_list, viewGroup, false);
      return view;
    }

    @Override
    public ItemViewHolder<Barcode> createHolder(View view) {
      return new BarcodeHolder(view);
    }
  }

  @Override
  public ItemViewFactory<Barcode> createViewFactory() {
    return new BarcodeItemFactory();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
    return view;
  }
}
