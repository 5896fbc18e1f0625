/*
 * Binds R.id.value from the inflated layout into mValueTextView after the base item bindings;
 * findRequiredView fails when the view is missing, and castView checks its type.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.TextView;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ValueItemView_ViewBinding extends ItemView_ViewBinding
{
  public ValueItemView_ViewBinding(ValueItemView target, View source)
  {
    super(target, source);
    target.mValueTextView = Utils.castView(Utils.findRequiredView(source, R.id.value, "field 'mValueTextView'"), R.id.value, "field 'mValueTextView'", TextView.class);
  }
}
