/*
 * Shows a date picker for one date field and reports the outcome to the target fragment through
 * onActivityResult. newInstance turns an ISO day string into a Date and packs it, with the title,
 * the required flag and any caller extras, into the arguments, and onCreateDialog reads them back
 * to seed the picker. The working date lives in the arguments under the initial-date key:
 * onDateSet overwrites it and the set-date button reads it back. Every result intent carries a
 * copy of the arguments, so caller extras come back with it.
 */
package app.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import app.util.DateUtils;

import com.kace.k1mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A wrapper for displaying a DatePickerDialog.
 */
public class DateEditDialogFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final int defaultIndex = 0;

    public boolean resultDelivered = false;

    /**
     * Null and empty strings are normalised so the checks below need no null test, and the value
     * 0000-00-00 is treated like an empty one and never parsed.
     */
    public static DateEditDialogFragment newInstance(String title, String iso8601DateString, boolean dateIsRequired, Bundle extras) {
        if (iso8601DateString == null || iso8601DateString.isEmpty()) {
            iso8601DateString = "";
        }

        Date initialDate = null;
        // Don't try to parse in these cases - leaves initialDate = null.
        if (!iso8601DateString.isEmpty() && !iso8601DateString.equals("0000-00-00")) {
            // The pattern reads only year, month and day in the default time zone, so a parsed
            // Date falls at the start of that day.
            SimpleDateFormat isoDateParser = new SimpleDateFormat("yyyy-MM-dd");
            try {
                initialDate = isoDateParser.parse(iso8601DateString);
            } catch (ParseException pe) {
                initialDate = null;
            }
        }

        // Fall back to the current date if no date could be parsed.
        if (initialDate == null) {
            initialDate = new Date();
        }

        Bundle args = new Bundle();
        args.putString(TITLE_EXTRA, title);
        args.putSerializable(INITIAL_DATE_PARAM, initialDate);
        args.putSerializable(DATE_IS_REQUIRED_PARAM, dateIsRequired);

        if (extras != null) {
            // putAll runs after the fixed keys, so an extra that uses one of the same keys
            // replaces the title, the date or the required flag.
            args.putAll(extras);
        }

        DateEditDialogFragment instance = new DateEditDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(TITLE_EXTRA);
        boolean dateIsRequired = getArguments().getBoolean(DATE_IS_REQUIRED_PARAM);

        Calendar date = Calendar.getInstance();
        Date initialDate = (Date)getArguments().getSerializable(INITIAL_DATE_PARAM);
        // Calendar and the picker both use zero-based months, so the month is passed on unchanged;
        // index 0 is January.
        date.setTime(initialDate);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(title);

        CharSequence cancelLabel;
        DialogInterface.OnClickListener cancelListener;

        // When the date is optional, the positive slot becomes a no-date button that returns an
        // empty string and no USER_INPUT_DATE. When the date is required, it becomes a cancel
        // button.
        if(!dateIsRequired) {
            cancelLabel = getText(R.string.dialog_nodate);
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent data = new Intent();

                    // pass "no date" value to parent
                    data.putExtra(USER_INPUT_DATE_STRING, "");

                    data.putExtras(getArguments());

                    finishWithIntent(data);
                }
            };
        } else {
            cancelLabel = getText(R.string.cancel);
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent data = new Intent();

                    // Report the cancel to the target fragment without going through finishWithIntent().
                    data.putExtras(getArguments());
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, data);
                    }
                }
            };
        }

        // setButton with BUTTON_POSITIVE replaces the picker's own positive button, so a picked
        // date is reported only through the neutral set-date button below.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelLabel,
                        cancelListener);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.dialog_setdate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Store the picker's current date in the arguments.
                        DatePicker datePickerView = datePickerDialog.getDatePicker();
                        // Calling onDateSet here copies the picker's current fields into the
                        // arguments before they are read back. For month index 2 and day 5, the
                        // stored date moves to the fifth day of the third month of the picked
                        // year.
                        onDateSet(datePickerView, datePickerView.getYear(),
                                datePickerView.getMonth(),
                                datePickerView.getDayOfMonth());

                        Date finalDate = (Date)getArguments().getSerializable(INITIAL_DATE_PARAM);
                        String finalDateString = DateUtils.formatDay(finalDate);

                        Intent data = new Intent();
                        // Both the formatted string and the Date are returned, while the no-date
                        // path sends only an empty string.
                        data.putExtra(USER_INPUT_DATE_STRING, finalDateString);
                        data.putExtra(USER_INPUT_DATE, finalDate);
                        data.putExtras(getArguments());

                        finishWithIntent(data);
                    }
                });

        return datePickerDialog;
    }

    /**
     * Both the set-date and the no-date buttons end here, so the target gets RESULT_OK for either
     * and tells them apart by whether USER_INPUT_DATE_STRING is empty.
     */
    public final void finishWithIntent(Intent data) {
        // Deliver the result only once.
        if (!resultDelivered) {
            // Set before dismiss() so repeated clicks during dismissal deliver only once. With no getTargetFragment()
            // target the result is dropped.
            resultDelivered = true;
            dismiss();
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }
        }
    }

    /**
     * Starting from the stored date keeps its time of day, so only year, month and day change.
     * Writing the result back to the arguments lets the set-date handler and a recreated dialog
     * see it.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.setTime((Date)getArguments().getSerializable(INITIAL_DATE_PARAM));
        date.set(year, month, day);
        getArguments().putSerializable(INITIAL_DATE_PARAM, date.getTime());
    }

    private static final String INITIAL_DATE_PARAM = "com.selnenia.kace.k1mobile.ui.DateEditDialogFragment.initialDate";
    private static final String TITLE_EXTRA = "com.selnenia.kace.k1mobile.ui.DateEditDialogFragment.title";
    private static final String DATE_IS_REQUIRED_PARAM = "com.selnenia.kace.k1mobile.ui.DateEditDialogFragment.dateIsRequired";

    // result intent keys
    public static final String USER_INPUT_DATE_STRING = "com.selnenia.kace.k1mobile.ui.DateEditDialogFragment.userInputDateString";
    public static final String USER_INPUT_DATE = "com.selnenia.kace.k1mobile.ui.DateEditDialogFragment.userInputDate";
}
