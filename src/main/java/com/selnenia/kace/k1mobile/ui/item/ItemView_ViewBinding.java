/*
 * Binds, and later clears, the label and right-arrow fields shared by the item views; the subclass
 * bindings call this constructor first and then add their own views.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ItemView_ViewBinding implements Unbinder {
  private ItemView target;

  public ItemView_ViewBinding(ItemView target, View source) {
    this.target = target;

    // Optional lookups: if the layout lacks these ids, the fields stay null instead of throwing.
    target.mLabelTextView = Utils.castView(source.findViewById(R.id.label), R.id.label, "field 'mLabelTextView'", TextView.class);
    target.mRightArrow = Utils.castView(source.findViewById(R.id.rightArrow), R.id.rightArrow, "field 'mRightArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemView target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelTextView = null;
    target.mRightArrow = null;
  }
}
