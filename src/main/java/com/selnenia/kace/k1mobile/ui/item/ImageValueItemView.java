/*
 * Shows a text value next to an image whose clickability is controlled apart from the item's own
 * state. refreshState combines the item's actionable, active and permitted flags with imageActive
 * and imagePermitted to set the value and arrow alpha, the value color, the image's clickability
 * and alpha, and the arrow's visibility. The two image setters store their flag and refresh at
 * once; setValue drives the item's active state.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.widget.ItemLayoutHost;
import app.widget.ItemStyleable;


/**
 * <i>ImageValueItemView</i> is an {@link ImageItemView} that also shows a textual value.
 *
 * The image is clickable only while it is both active and permitted.
 */
public class ImageValueItemView extends ImageItemView implements ItemLayoutHost, ItemStyleable {

    @BindView(R.id.value)
    public TextView mValueTextView;

    public String placeholderString;

    /**
     * Together with imagePermitted, makes the image clickable only when both are true.
     */
    public boolean imageActive = true;

    public boolean imagePermitted = true;

    public ImageValueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass constructor refreshed before the image flags were initialized.
        refreshState();
    }

    @Override
    public void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initialize(context, attrs, defStyleAttr);

        ButterKnife.bind(this,this);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyleAttr, 0);
            String value = a.getString(R.styleable.ItemView_value);
            // Kept for later null values; setValue below runs only for a non-null value.
            placeholderString = a.getString(R.styleable.ItemView_placeholder);
            a.recycle();

            if (value != null)
                setValue(value);
        }
    }

    /**
     * Updates value, image and right arrow looks from the item state.
     */
    @Override
    public void refreshState() {
        super.refreshState();
        float alpha;
        float imageAlpha;
        boolean clickable = false;

        if (imageActive && imagePermitted) {
            clickable = true;
        }

        // Value and arrow opacity ignore the image flags; for example, actionable and active but
        // not permitted gives 0.5.
        if (!actionable || (isActive2() && permitted)) {
            alpha = 1.0f;
        } else {
            alpha = 0.5f;
        }

        if (clickable) {
            imageAlpha = 1.0f;
        } else {
            imageAlpha = 0.5f;
        }

        setRightArrowAlpha(alpha);
        mValueTextView.setAlpha(alpha);
        mValueTextView.setTextColor(getResources().getColor(actionable ? R.color.property_value_editable : R.color.property_value));
        setImageClickable(clickable);
        setImageAlpha(imageAlpha);
        // The arrow shows only when the image isn't clickable and the item is actionable and not
        // directly editable; with both image flags true it is hidden.
        setRightArrowVisible(!clickable && actionable && !directlyEditable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLayoutResource() {
        return R.layout.view_item_imagevalue;
    }

    public void setPlaceholderString(String placeholderString) {
        // Affects later null values only; the text already shown is not changed.
        this.placeholderString = placeholderString;
    }

    /**
     * Shows <i>value</i>, or the placeholder (or nothing) when it is <b>null</b>, and marks the item active when it is non-<b>null</b>.
     */
    @Override
    public void setValue(String value) {
        if (value == null && placeholderString != null)
            mValueTextView.setText(placeholderString);
        else if (value == null)
            mValueTextView.setText("");
        else
            mValueTextView.setText(value);
        // The item is active only for a non-null value, even while the placeholder is displayed.
        setActive(!(value == null));
    }

    public void setResourceValue(int v) {
        setValue(getContext().getString(v));
    }

    @Override
    public String getValue() {
        // Returns the shown text as is, so a displayed placeholder comes back as text, not null.
        return mValueTextView.getText().toString();
    }

    @Override
    public void setHint(CharSequence hint) {
        mValueTextView.setHint(hint);
    }

    public void setImageActive(boolean imageActive) {
        this.imageActive = imageActive;
        // The refresh applies the new flag to clickability, alpha and arrow at once.
        refreshState();
    }

    public void setImagePermitted(boolean imagePermitted) {
        this.imagePermitted = imagePermitted;
        refreshState();
    }
}
