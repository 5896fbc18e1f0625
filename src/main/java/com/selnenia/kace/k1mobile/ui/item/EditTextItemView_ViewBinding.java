/*
 * Wires the edit item's EditText after the parent binding sets the label and arrow; the lookup is
 * required, so a missing edit_value view throws.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.EditText;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class EditTextItemView_ViewBinding extends ItemView_ViewBinding {

  public EditTextItemView_ViewBinding(EditTextItemView target, View source) {
    super(target, source);

    target.mValueTextView = Utils.castView(Utils.findRequiredView(source, R.id.edit_value, "field 'mValueTextView'"), R.id.edit_value, "field 'mValueTextView'", EditText.class);
  }
}
