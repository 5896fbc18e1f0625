package app.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Lays out text with a hanging indent next to an image view.
 */
public class EllipsisHelper
{
	public static void ellipsize(String text, View imgView, TextView textView)
	{
		try // any failure is ignored
		{
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
			float textSize = textView.getPaint().getTextSize();

			// Calculate how many lines can fit beside the image.
			int linesMax = Math.round(textParams.height / textSize);

			// Wrap the text in a hanging-indent span sized by the image's lines and width.
			HangingIndentSpan builder = new HangingIndentSpan(linesMax, textParams.width + textParams.rightMargin);

			SpannableString spanText = new SpannableString(text);
			spanText.setSpan(builder, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spanText);

			// Clear the RIGHT_OF rule so the text is no longer placed beside the image.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
			int verbAnchorRule = RelativeLayout.RIGHT_OF;
			// getRules() is indexed by verb. Setting the RIGHT_OF entry to 0 lets the text take
			// the full width and wrap under the image.
			layoutParams.getRules()[verbAnchorRule] = 0;
		}
		catch(Exception e) {}
	}
}
