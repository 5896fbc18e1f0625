/*
 * Wires the image item's ImageView after the parent binding; the image view is required, so a
 * layout without it fails at bind time.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.ImageView;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ImageItemView_ViewBinding extends ItemView_ViewBinding {

  public ImageItemView_ViewBinding(ImageItemView target, View source) {
    super(target, source);

    target.mImageView = Utils.castView(Utils.findRequiredView(source, R.id.image, "field 'mImageView'"), R.id.image, "field 'mImageView'", ImageView.class);
  }
}
