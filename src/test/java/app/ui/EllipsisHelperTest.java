/*
 * Checks that EllipsisHelper.ellipsize, for a text view placed right of an image, keeps the text's
 * words but adds exactly one HangingIndentSpan and drops the text's RIGHT_OF rule, so the text can
 * use the full width beside and below the image.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EllipsisHelperTest {
  @Test
  public void textBesideImageGetsHangingIndentAndFullWidth() {
    Application app = RuntimeEnvironment.getApplication();
    ImageView image = new ImageView(app);
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(80, 120);
    image.setLayoutParams(imageParams);
    TextView text = new TextView(app);
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1, -2);
    textParams.addRule(RelativeLayout.RIGHT_OF, 42);
    text.setLayoutParams(textParams);

    EllipsisHelper.ellipsize("a long ticket title", image, text);

    Spanned shown = (Spanned) text.getText();
    assertEquals("a long ticket title", shown.toString());
    assertEquals(1, shown.getSpans(0, shown.length(), HangingIndentSpan.class).length);
    // A removed rule reads 0 in the rules array.
    assertEquals(0, textParams.getRules()[RelativeLayout.RIGHT_OF]);
  }
}
