package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;

import com.kace.k1mobile.R;

/**
 * <i>MultilineValueItemView</i> is an {@link ValueItemView} having its value displayed in multiline mode.
 * 
 * <p>This item view differs just by setting value as multiline.</p>
 * 
 * 
 */
public class MultilineValueItemView extends ValueItemView {

	/**
	 * Constructor
	 *  
	 */
	public MultilineValueItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after the super constructor returns, so it is the last line-mode setting made
		// during construction.
		setSingleLine(false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public int getLayoutResource() {
		return R.layout.view_item_multiline_value;
	}

}
