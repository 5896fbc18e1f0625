package com.selnenia.kace.common.ui;

import com.kace.k1mobile.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;


/**
 * {@link TextView} that reduces its text size, starting from the maximum text size, until the
 * text fits within the view's width and height or the minimum text size is reached. Both sizes
 * may be set through the view's styled attributes.
 */
public class AutosizeTextView extends TextView {
	/**
	 * Sizes are held in the unit setTextSize(float) takes, sp, not pixels.
	 */
	public float maxTextSize; // contains the biggest size of the text
	public float minTextSize;
	public String lastText;

	public AutosizeTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// min size in case parent is too small
		minTextSize = 12f;
		// max size of the text
		maxTextSize = 20f;
		// load xml attrs if any
		if (attrs != null) {
			TypedArray arr =
					context.obtainStyledAttributes(attrs, R.styleable.AutosizeTextView, 0,
							0);
			// minTextSize and maxTextSize are read as dimensions. Pixel
			// dimensions are divided by density, so 24 px at density 2.0 gives 12.
			minTextSize =
					arr.getDimension(R.styleable.AutosizeTextView_minTextSize,
							minTextSize * getResources().getDisplayMetrics().density)
							/ getResources().getDisplayMetrics().density;
			maxTextSize =
					arr.getDimension(R.styleable.AutosizeTextView_maxTextSize,
							maxTextSize * getResources().getDisplayMetrics().density)
							/ getResources().getDisplayMetrics().density;
			arr.recycle();
		}
	}

	@Override
	public void onDraw(final Canvas canvas) {
		CharSequence text = getText();

		// check if text changed
		if(!text.toString().equals(lastText)){

			lastText = text.toString();

			//if message size exceeds width/height, search decreasing text size
			float testTextSize = maxTextSize;
			int targetParentWidth = getWidth();
			int targetParentHeight = getHeight();
			int textHeight;

			// set test to max text size
			setTextSize(testTextSize);

			Rect textRect = new Rect();

			TextPaint paint = getPaint();

			String text2 = text.toString();
			int len = text.length();

			paint.getTextBounds(text2, 0, len, textRect);
			textHeight = textRect.height();

			// The size shrinks one unit per step until the measured bounds fit the view's full
			// width and height, or the minimum is reached. With the defaults, 20 down to 12 takes
			// at most 8 steps.
			while ((textRect.width() > targetParentWidth || textHeight > targetParentHeight)
					&& testTextSize > minTextSize
					&& testTextSize <= maxTextSize) {

				testTextSize = (float) (testTextSize - 1.0);

				setTextSize(
						testTextSize);

				paint = getPaint();
				text2 = text.toString();
				len = text.length();

				paint.getTextBounds(text2, 0, len, textRect);
				textHeight = textRect.height();
			}
		}

		super.onDraw(canvas);
	}
}
