/*
 * Provides a dialog preference that holds an int clamped to [minValue, maxValue]. The bounds come
 * from styleable attributes and default to 0 and 72. setValue clamps its input and persists and
 * notifies only when the value changes. SavedState carries min, max and current through
 * instance-state saving, and the view fields are filled by NumberPickerPreference_ViewBinding.
 */
package com.selnenia.kace.k1mobile.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import butterknife.BindView;

import com.kace.k1mobile.R;


/**
 * NumberPickerPreference: custom preference component with number input
 */
public class NumberPickerPreference extends DialogPreference {
    @BindView(R.id.number_picker)
    public NumberPicker number_picker;

    @BindView(R.id.text_dialog_message)
    public TextView text_dialog_message;

    public int minValue;
    public int maxValue;
    public int currentValue;

    public NumberPickerPreference(Context paramContext) {
        this(paramContext, null);
    }

    public NumberPickerPreference(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);

        // minValue defaults to 0 and maxValue to 72.
        TypedArray values = paramContext.getTheme().obtainStyledAttributes(paramAttributeSet, R.styleable.NumberPickerPreference, 0, 0);
        try {
            this.minValue = values.getInteger(R.styleable.NumberPickerPreference_minValue, 0);
            // maxValue is still 0 here, so the lower bound wins: with minValue 5, max(min(5, 0),
            // 5) gives 5.
            setValue(Math.max(currentValue, minValue));
            this.maxValue = values.getInteger(R.styleable.NumberPickerPreference_maxValue, 72);
            // Re-clamps against the real upper bound: with bounds 5..72, the value 5 is unchanged
            // and is not persisted again.
            setValue(Math.min(currentValue, maxValue));
        } finally {
            values.recycle();
        }


        setDialogLayoutResource(R.layout.activity_number_picker);
        setPositiveButtonText(getContext().getString(android.R.string.ok));
        setNegativeButtonText(getContext().getString(android.R.string.cancel));
        setDialogIcon(null);
    }

    @Override
    public Object onGetDefaultValue(TypedArray paramTypedArray, int paramInt) {
        // Reads the XML default as an int, falling back to 0 when the attribute has no value.
        return Integer.valueOf(paramTypedArray.getInt(paramInt, 0));
    }

    @Override
    public void onSetInitialValue(boolean paramBoolean, Object paramObject) {
        // When restoring, the persisted int is used (0 if none); otherwise the default must be an
        // Integer.
        int i = paramBoolean ? getPersistedInt(0) : ((Integer)paramObject).intValue();
        setValue(i);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // The check uses the exact class, so any other state goes straight to the superclass.
        if (parcelable.getClass() != SavedState.class) {
            super.onRestoreInstanceState(parcelable);
            return;
        }

        SavedState localSavedState = (SavedState)parcelable;
        // The bounds are restored before the current value, so the last setValue clamps to them;
        // with saved bounds 1..10 and current 7, the result is 7.
        this.minValue = localSavedState.savedMinValue;
        setValue(Math.max(currentValue, minValue));
        this.maxValue = localSavedState.savedMaxValue;
        setValue(Math.min(currentValue, maxValue));
        setValue(localSavedState.savedCurrentValue);

        // The superclass gets the wrapped state, not the SavedState.
        super.onRestoreInstanceState(localSavedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState myState = new SavedState(superState);
        myState.savedMinValue = minValue;
        myState.savedMaxValue = maxValue;
        myState.savedCurrentValue = currentValue;
        return myState;
    }

    public void setValue(int value) {
        // Clamps to the bounds, e.g. with 0..72 the value 100 becomes 72 and -3 becomes 0; if max
        // is below min, min wins.
        int newValue = Math.max(Math.min(value, this.maxValue), this.minValue);

        // An unchanged value is neither persisted nor notified.
        if (newValue != this.currentValue) {
            this.currentValue = newValue;
            persistInt(newValue);
            notifyChanged();
        }
    }

    public static class SavedState extends Preference.BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int savedMinValue;
        public int savedMaxValue;
        public int savedCurrentValue;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in the same order writeToParcel writes them: min, max, current.
         */
        public SavedState(Parcel source) {
            super(source);
            this.savedMinValue = source.readInt();
            this.savedMaxValue = source.readInt();
            this.savedCurrentValue = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.savedMinValue);
            dest.writeInt(this.savedMaxValue);
            dest.writeInt(this.savedCurrentValue);
        }
    }
}
