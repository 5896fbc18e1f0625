/*
 * Image-value item that uses a multiline layout and keeps its right arrow hidden.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;

import com.kace.k1mobile.R;

public class MultilineImageValueItemView extends ImageValueItemView {

    public MultilineImageValueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initialize(context, attrs, defStyleAttr);
    }


    /**
     * Updates the item look from its state; the right arrow stays hidden.
     */
    @Override
    public void refreshState() {
        super.refreshState();

        // Runs after the parent's refresh, which may have shown the arrow, so each refresh ends
        // with it hidden.
        setRightArrowVisible(false);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_item_multiline_icon_value;
    }

}
