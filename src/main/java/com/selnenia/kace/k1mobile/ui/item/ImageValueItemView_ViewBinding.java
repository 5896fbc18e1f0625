/*
 * Extends the image item binding by also wiring the value TextView, so label, arrow, image and
 * value are set in that order.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.TextView;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ImageValueItemView_ViewBinding extends ImageItemView_ViewBinding {

  public ImageValueItemView_ViewBinding(ImageValueItemView target, View source) {
    super(target, source);

    target.mValueTextView = Utils.castView(Utils.findRequiredView(source, R.id.value, "field 'mValueTextView'"), R.id.value, "field 'mValueTextView'", TextView.class);
  }
}
