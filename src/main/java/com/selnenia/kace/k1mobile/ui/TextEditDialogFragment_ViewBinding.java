package com.selnenia.kace.k1mobile.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class TextEditDialogFragment_ViewBinding implements Unbinder {
    public TextEditDialogFragment_ViewBinding(TextEditDialogFragment target, View source) {
        // This looks up the EditText with findViewById on source, the view handed to
        // ButterKnife.bind.
        target.dialogEditText = Utils.castView(source.findViewById(R.id.dialogEditText), R.id.dialogEditText, "field 'dialogEditText'", EditText.class);
    }
}
