/*
 * Shows an int or long as a text value and marks the item active for any number, zero included.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;

import com.kace.k1mobile.R;

public class IntegerCountValueItemView extends ValueItemView {

    public IntegerCountValueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void refreshState() {
        super.refreshState();

        // The editable color needs both actionable and directly editable, so an actionable
        // read-only count keeps the plain color.
        mValueTextView.setTextColor(getResources().getColor(actionable && directlyEditable ? R.color.property_value_editable : R.color.property_value));
    }

    public void setValue(int n) {
         super.setValue(String.valueOf(n));
         setActive(true);
    }

    public void setValue(long n) {
        super.setValue(String.valueOf(n));
        setActive(true);
    }
}
