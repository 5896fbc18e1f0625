/*
 * Count variant that rejects negative numbers and marks the item active only for positive counts.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;

public class CountValueItemView extends IntegerCountValueItemView {

    public CountValueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(int n) {
        if (n < 0)
            throw new IllegalArgumentException("CountValueItemViews only admit zero or positive integer values");
        // Zero becomes null instead of "0" only when a placeholder is set: 0 with a placeholder
        // passes null, 0 without one passes "0", and both leave the item inactive; 5 passes "5"
        // and makes it active.
        String value = n == 0 && getPlaceholderString() != null ? null : String.valueOf(n);
        super.setValue(value);
        setActive(n > 0);
    }

    @Override
    public void setValue(long n) {
        if (n < 0)
            throw new IllegalArgumentException("CountValueItemViews only admit zero or positive integer values");
        String value = n == 0 && getPlaceholderString() != null ? null : String.valueOf(n);
        super.setValue(value);
        setActive(n > 0);
    }
}
