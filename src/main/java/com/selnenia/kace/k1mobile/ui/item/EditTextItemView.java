/*
 * Lets the user view and type a text value in an EditText while the item tracks its label,
 * placeholder and active state. initialize binds the views, reads the value, hint and placeholder
 * attributes, and installs the keyboard and focus listeners; refreshState restyles the field from
 * the actionable, active and permitted flags. A null value is shown as the placeholder text, and
 * getValue maps that same text back to null, so the two must stay in step.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.widget.ItemLayoutHost;

import events.ShowEventB;


import de.greenrobot.event.EventBus;

/**
 * <p>This item enables viewing/editing some textual value.</p>
 *
 * Use {@link #getValue()} to retrieve current value; the placeholder text reads as <b>null</b>.
 *
 */
public class EditTextItemView extends ItemView implements ItemLayoutHost {

    @BindView(R.id.edit_value)
    public EditText mValueTextView;

    /**
     * Text shown for a null value; getValue treats any text equal to it as no value.
     */
    public String placeholderString;

    /**
     * Build a new EditTextItemView
     */
    public EditTextItemView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initialize(context, attrs, defStyleAttr);

        ButterKnife.bind(this,this);

        setDirectlyEditable(true);


        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyleAttr, 0);
            String value = a.getString(R.styleable.ItemView_value);
            String hint = a.getString(R.styleable.ItemView_hint);
            placeholderString = a.getString(R.styleable.ItemView_placeholder);
            // Recycled before the setters run, since the values were already copied into locals.
            a.recycle();

            if (value != null)
                setValue(value);
            if (hint != null)
                setHint(hint);
        }

        mValueTextView.setOnEditorActionListener((v, actionId, event) -> {
            // Masking keeps only the action bits, so flags combined into actionId don't hide Done
            // or Next.
            switch (actionId & EditorInfo.IME_MASK_ACTION) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_NEXT:
                    mValueTextView.clearFocus();
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) K1MobileApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
            // Returning false leaves the editor's own handling of the action in place.
            return false;
        });

        // Replaces any imeOptions from the layout, so the keyboard offers Done.
        mValueTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Posts an event when the field gains focus.
        mValueTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) {
                EventBus.getDefault().post(new ShowEventB());
            }
        });
    }

    /**
     * Updates the value field alpha and text color from the item state.
     */
    @Override
    public void refreshState () {
        super.refreshState();

        float iconAlpha;

        // Full opacity when not actionable, or when active and permitted; for example, actionable
        // and active but not permitted gives 0.5.
        if (!actionable || (isActive2() && permitted))
            iconAlpha = 1.0f;
        else
            iconAlpha = 0.5f;


        mValueTextView.setAlpha(iconAlpha);
        // Color depends only on actionable, not on active or permitted.
        mValueTextView.setTextColor(getResources().getColor(actionable ? R.color.property_value_editable : R.color.property_value));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_item_edit;
    }

    @Override
    public void setLabel(String aLabel) {
        // A null label is ignored, leaving the current one.
        if (aLabel != null)
            super.setLabel(aLabel);
    }
    public void setValue(CharSequence v) {
        if (v == null && placeholderString != null)
            mValueTextView.setText(placeholderString);
        else if (v == null)
            mValueTextView.setText("");
        else
            mValueTextView.setText(v);
        // Active only for a non-null value, so a shown placeholder still leaves the item inactive.
        setActive(v != null);
    }

    public void setValue(int v) {
        setValue(getContext().getString(v));
    }

    public String getValue() {
        String s = mValueTextView.getText().toString();
        // Typed text that happens to equal the placeholder also reads as null; with no
        // placeholder, equals(null) is false and the text is returned.
        if (s.equals(placeholderString))
            return null;
        return s;
    }

    public void setInputType(int type) {
        mValueTextView.setInputType(type);
    }

    @Override
    public void setHint(CharSequence hint) {
        mValueTextView.setHint(hint);
    }

    public void addTextWatcher(TextWatcher watcher) {
        mValueTextView.addTextChangedListener(watcher);
    }
}
