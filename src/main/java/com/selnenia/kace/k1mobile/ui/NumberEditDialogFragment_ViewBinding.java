package com.selnenia.kace.k1mobile.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class NumberEditDialogFragment_ViewBinding implements Unbinder {
    public NumberEditDialogFragment_ViewBinding(NumberEditDialogFragment target, View source) {
        // ButterKnife.bind in onCreateDialog calls this, so source is the inflated
        // dialog_editnumber view.
        target.dialogEditNumber = Utils.castView(Utils.findRequiredView(source, R.id.dialogEditNumber, "field 'dialogEditNumber'"), R.id.dialogEditNumber, "field 'dialogEditNumber'", EditText.class);
    }
}
