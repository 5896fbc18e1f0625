/*
 * Connects NumberEditDialogFragment's dialogEditNumber field to the EditText with that ID in the
 * inflated dialog layout, and clears the field again on unbind.
 */
package com.selnenia.kace.k1mobile.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class NumberEditDialogFragment_ViewBinding implements Unbinder {
    private NumberEditDialogFragment target;

    public NumberEditDialogFragment_ViewBinding(NumberEditDialogFragment target, View source) {
        this.target = target;
        // findRequiredView throws when the ID is absent, and castView throws when the view found
        // is not an EditText.
        target.dialogEditNumber = Utils.castView(Utils.findRequiredView(source, R.id.dialogEditNumber, "field 'dialogEditNumber'"), R.id.dialogEditNumber, "field 'dialogEditNumber'", EditText.class);
    }

    @Override
    public void unbind() {
        NumberEditDialogFragment target = this.target;
        // A second unbind call is rejected rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogEditNumber = null;
    }
}
