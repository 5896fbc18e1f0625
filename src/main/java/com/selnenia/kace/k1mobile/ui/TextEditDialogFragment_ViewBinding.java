/*
 * Connects TextEditDialogFragment's dialogEditText field to the EditText with that ID in the given
 * view; unbinding nulls the field and detaches this binder from its target.
 */
package com.selnenia.kace.k1mobile.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class TextEditDialogFragment_ViewBinding implements Unbinder {
    private TextEditDialogFragment target;

    public TextEditDialogFragment_ViewBinding(TextEditDialogFragment target, View source) {
        this.target = target;
        // Uses plain findViewById, so unlike the other bindings no required-view check happens at
        // lookup.
        target.dialogEditText = Utils.castView(source.findViewById(R.id.dialogEditText), R.id.dialogEditText, "field 'dialogEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        TextEditDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogEditText = null;
    }
}
