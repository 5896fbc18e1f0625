package com.selnenia.kace.k1mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.util.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Fragment for the datetime edit dialog.
 */
public class TimestampEditDialogFragment extends DialogFragment implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    @BindView(R.id.timePicker)
    public TimePicker timePicker;
    @BindView(R.id.datePicker)
    public DatePicker datePicker;

    /**
     * Set by the first finishWithResult call, so later button presses deliver nothing.
     */
    public boolean resultDelivered = false;

    /**
     * Wrap up the results and send them to the target fragment.
     */
    public static void finishWithResult(TimestampEditDialogFragment fragment, String userInputTimestamp) {
        if (!fragment.resultDelivered) {
            fragment.resultDelivered = true;
            fragment.dismiss();
            if (fragment.getTargetFragment() != null) {
                Intent intent = new Intent();
                // The result code is RESULT_OK for both buttons, so the target tells them apart
                // only by whether this string is empty.
                intent.putExtra("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.userInputDate", userInputTimestamp);
                // The arguments are copied after the date, so an argument under the userInputDate
                // key would replace it; the working initialDate also travels back.
                intent.putExtras(fragment.getArguments());
                fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Create a new instance of TimestampEditDialogFragment with the given title and timestamp.
     */
    public static TimestampEditDialogFragment newInstance(String title, String timestamp, Bundle extras) {
        Date date = null;
        try {
            // Keeps the ParseException catch below valid
            if (false) {
                throw new ParseException("", 0);
            }
            // A null or empty timestamp skips parsing and falls through to the current time.
            if (timestamp != null && !timestamp.isEmpty()) {
                date = DateUtils.parseServerDate(timestamp);
            }
        } catch (ParseException pe) {
            // Missing or bad timestamp ... date will get set to now() below.
        }
        if (date == null) {
            date = new Date();
        }

        Bundle args = new Bundle();
        args.putString("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.title", title);
        args.putSerializable("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.initialDate", date);
        // Extras go in last and can replace title or initialDate when they share a key; they are
        // also the only source of the isDueDate flag.
        args.putAll(extras);

        TimestampEditDialogFragment frag = new TimestampEditDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String title = this.getArguments().getString("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.title");
        final Date dateval = (Date) this.getArguments().getSerializable("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.initialDate");
        final boolean isDueDateType = this.getArguments().getBoolean("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.isDueDate");

        /**
         * Set the initial datetime to the given value in the server's time zone.
         */
        final Calendar cal = Calendar.getInstance();
        // TimeZone.getTimeZone gets the cached agent settings' password value as the zone ID; an
        // unrecognised ID yields GMT.
        final TimeZone serverTimeZone = TimeZone.getTimeZone(K1MobileApplication.sessionStore.getCachedAgentSettings().password);
        cal.setTime(dateval);
        // The zone is set after the instant, so the fields read below are recomputed as wall-clock
        // time in that zone rather than in the device zone.
        cal.setTimeZone(serverTimeZone);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_timestamp, null);
        ButterKnife.bind(this, view);

        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        // The listener is attached after the hour and minute are set, so filling in the starting
        // time does not call onTimeChanged.
        timePicker.setOnTimeChangedListener(this);

        // Calendar.MONTH is zero-based, as DatePicker.init expects, and init registers this
        // fragment as the date listener in the same call.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);

        // The positive button clears the value by finishing with an empty string; the negative
        // button submits the edited date. isDueDate only changes the button labels.
        builder.setView(view)
                .setTitle(title)
                .setPositiveButton(getText(isDueDateType ? R.string.dialog_noslatime : R.string.dialog_nodatetime), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult(TimestampEditDialogFragment.this, "");
                    }
                })
                .setNegativeButton(getText(isDueDateType ? R.string.dialog_setmanualdatetime : R.string.dialog_setdatetime), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the Date that the picker listeners have been rewriting, not the
                        // pickers themselves.
                        Date myDate = (Date) TimestampEditDialogFragment.this.getArguments().getSerializable("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.initialDate");
                        finishWithResult(TimestampEditDialogFragment.this, DateUtils.formatServerDate(myDate));
                    }
                });

        // Create the dialog
        return builder.create();
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Reset the value, and grab the new date/time information off the date/time pickers
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(K1MobileApplication.sessionStore.getCachedAgentSettings().password));
        cal.setTime((Date) this.getArguments().getSerializable("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.initialDate"));
        // Only year, month and day change, and the hour, minute and seconds come from the stored
        // Date. With 09:15 stored, picking another day gives that day at 09:15.
        cal.set(year, monthOfYear, dayOfMonth);
        this.getArguments().putSerializable("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.initialDate", cal.getTime());
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // Reset the value, and grab the new date/time information off the date/time pickers
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(K1MobileApplication.sessionStore.getCachedAgentSettings().password));
        cal.setTime((Date) this.getArguments().getSerializable("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.initialDate"));
        // The five-argument set leaves seconds and milliseconds as stored, so changing the time to
        // 14:05 on a value whose seconds were 42 keeps the 42.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        this.getArguments().putSerializable("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.initialDate", cal.getTime());
    }
}
