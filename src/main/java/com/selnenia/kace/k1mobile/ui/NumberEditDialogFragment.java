/*
 * Dialog that edits a number held as a string in the fragment's arguments Bundle and reports the
 * outcome to its target fragment through onActivityResult. A text watcher writes each edit back
 * into the arguments, so the Bundle is the one working copy. OK checks that copy as an integer or
 * a float and finishes with RESULT_OK or with the code 10000; Cancel finishes with
 * RESULT_CANCELED.
 */
package com.selnenia.kace.k1mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

/**
 * Fragment for the number edit dialog.
 */
public class NumberEditDialogFragment extends DialogFragment {

    @BindView(R.id.dialogEditNumber)
    public EditText dialogEditNumber;

    /**
     * Set by the first finishWithResult call, so a later button press delivers nothing.
     */
    public boolean resultDelivered = false;

    public static void finishWithResult(NumberEditDialogFragment fragment, int resultCode) {
        if (!fragment.resultDelivered) {
            fragment.resultDelivered = true;

            // The dialog is dismissed even when no target fragment is set, and then the result is
            // dropped.
            fragment.dismiss();
            if (fragment.getTargetFragment() != null) {
                Intent intent = new Intent();
                // Only an OK result adds inputValue explicitly. putExtras below copies every entry
                // of getArguments(), and r can hold that key as well.
                if (resultCode == Activity.RESULT_OK) {
                    intent.putExtra("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.inputValue",
                            fragment.getArguments().getString("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.inputValue"));
                }
                // Every argument, including title, the required flag and the caller's extras, is
                // copied onto the result Intent for every result code.
                intent.putExtras(fragment.getArguments());

                fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), resultCode, intent);
            }
        }
    }

    /**
     * Create a new instance of NumberEditDialogFragment with the given text input value and validation.
     */
    public static NumberEditDialogFragment newInstance(String title, String inputValue, boolean isRequired, Bundle args) {
        Bundle dialogargs = new Bundle();
        dialogargs.putString("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.title", title);
        dialogargs.putString("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.inputValue", inputValue);
        dialogargs.putBoolean("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.required", isRequired);
        // Caller extras go in last, so an extra that uses one of these three keys replaces the
        // parameter's value.
        dialogargs.putAll(args);
        NumberEditDialogFragment frag = new NumberEditDialogFragment();
        frag.setArguments(dialogargs);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String title = this.getArguments().getString("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.title");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_editnumber, null);
        ButterKnife.bind(this, view);

        // newInstance does not set FloatMode; it can only come from the caller's extras, and
        // integer input is the default.
        final boolean floatMode = this.getArguments().getBoolean("NumberEditDialogFragment.FloatMode", false);
        if (floatMode) {
            // The decimal and signed flags let the keyboard enter a point and a minus sign;
            // without FloatMode the layout's own input type is kept.
            dialogEditNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }

        builder.setView(view)
                .setTitle(title != null ? title : "")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult(NumberEditDialogFragment.this, Activity.RESULT_CANCELED);
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Reads the working copy that the text watcher keeps current, not the
                            // EditText.
                            String data = NumberEditDialogFragment.this.getArguments().getString("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.inputValue");
                            boolean isRequired = NumberEditDialogFragment.this.getArguments().getBoolean("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.required");
                            // This reduces to isRequired || !data.isEmpty(). An empty value on an
                            // optional field skips parsing and still returns RESULT_OK, while a
                            // required field is always parsed, so an empty required value fails.
                            if ((!isRequired && !data.isEmpty()) || isRequired) {
                                if (floatMode) {
                                    // Parsing only checks the format; the parsed value is
                                    // discarded and the string is returned. For example, "3.5"
                                    // passes here but makes Long.parseLong throw in integer mode.
                                    Float.parseFloat(data);
                                } else {
                                    Long.parseLong(data);
                                }
                            }
                            finishWithResult(NumberEditDialogFragment.this, Activity.RESULT_OK);
                        } catch(NumberFormatException nfe) {
                            // 10000 is the result code for input that fails to parse; the dialog
                            // still closes.
                            finishWithResult(NumberEditDialogFragment.this, 10000);
                        }
                    }
                });

        // The text is set before the watcher is added, so the starting value is not written back.
        dialogEditNumber.setText(this.getArguments().getString("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.inputValue"));
        dialogEditNumber.setSelectAllOnFocus(true);
        dialogEditNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // putSerializable stores the String under the same key that getString reads, so OK
                // and finishWithResult see the latest text.
                NumberEditDialogFragment.this.getArguments().putSerializable("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.inputValue", editable.toString());
            }
        });

        final AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }
}
