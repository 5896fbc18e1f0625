/*
 * Binds NumberPickerPreference's text_dialog_message and number_picker fields from a view. The
 * binding fails when either id is absent, and unbind nulls both fields.
 */
package com.selnenia.kace.k1mobile.preferences;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class NumberPickerPreference_ViewBinding implements Unbinder {
  private NumberPickerPreference target;

  public NumberPickerPreference_ViewBinding(NumberPickerPreference target, View source) {
    this.target = target;
    // findRequiredView throws if the id is not in the view.
    target.text_dialog_message = Utils.castView(Utils.findRequiredView(source, R.id.text_dialog_message, "field 'text_dialog_message'"),
        R.id.text_dialog_message, "field 'text_dialog_message'", TextView.class);

    target.number_picker = Utils.castView(Utils.findRequiredView(source, R.id.number_picker, "field 'number_picker'"),
        R.id.number_picker, "field 'number_picker'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    NumberPickerPreference target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_dialog_message = null;
    target.number_picker = null;
  }
}
