/*
 * Leading-margin span that indents the first lineCount lines of a paragraph by the given margin,
 * leaves later lines at zero margin and draws nothing in the margin.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    public int firstLineMargin;
    public int lineCount;

    /**
     * Arguments come as line count, then margin, the reverse of the field order.
     */
    public HangingIndentSpan(int lineCount, int margin) {
        this.firstLineMargin = margin;
        this.lineCount = lineCount;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return this.lineCount;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        if (first) {
            return this.firstLineMargin;
        }
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
