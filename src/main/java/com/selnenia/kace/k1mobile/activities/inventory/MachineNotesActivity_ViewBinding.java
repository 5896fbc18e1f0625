/*
 * Looks up the notes EditText by id in the given view and stores it in machine_notes, throwing if
 * the id is missing or the view is not an EditText; unbind does nothing.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineNotesActivity_ViewBinding implements Unbinder {
  public MachineNotesActivity_ViewBinding(MachineNotesActivity target, View source) {
    target.machine_notes = Utils.castView(Utils.findRequiredView(source, R.id.machine_notes, "field 'machine_notes'"),
        R.id.machine_notes, "field 'machine_notes'", EditText.class);
  }

  @Override
  public void unbind() {
  }
}
