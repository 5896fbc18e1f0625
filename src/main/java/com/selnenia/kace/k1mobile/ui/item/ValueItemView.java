/*
 * Shows an item's value as text in one TextView, with an optional placeholder for a missing value.
 * setValue picks the text, lets fitTextToWidth choose between one line and wrapping, and marks the
 * item active only for a non-null value; getValue reports null while the placeholder is shown.
 * initialize must bind the views before mValueTextView is used, and refreshState sets alpha and
 * colour from the actionable, active and permitted flags.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.widget.ItemLayoutHost;
import app.widget.ItemStyleable;


public class ValueItemView extends ItemView
  implements ItemLayoutHost, ItemStyleable
{
  /**
   * Width captured the last time fitTextToWidth ran in single-line mode, and -1 until then. While
   * the text wraps, this keeps the one-line width, so shorter text is judged against that width.
   */
  public int measuredWidth = -1;
  public String placeholderString;

  @BindView(R.id.value)
  public TextView mValueTextView;
  /**
   * Tracks the TextView's line mode; setSingleLine changes only this flag, not the TextView.
   */
  public boolean singleLine = true;

  public ValueItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // Switches the value between one line and up to 32 lines depending on whether the text fits the view width
  public void fitTextToWidth(CharSequence text)
  {
    int width = this.mValueTextView.getWidth();
    if (this.singleLine)
      this.measuredWidth = width;
    // Before the first layout the width is 0 and nothing changes; the layout listener in
    // initialize runs the fit again once a width exists.
    if ((width == 0) || (text == null))
      return;
    float textWidth = this.mValueTextView.getPaint().measureText(text.toString());
    // Example: at a width of 200 px, text measuring 250 px switches to wrapping up to 32 lines;
    // later text measuring 150 px switches back to one line.
    if ((textWidth > this.measuredWidth) && (this.singleLine))
    {
      this.mValueTextView.setSingleLine(false);
      this.mValueTextView.setMaxLines(32);
      this.singleLine = false;
    }
    else if ((textWidth <= this.measuredWidth) && (!this.singleLine))
    {
      this.mValueTextView.setSingleLine(true);
      this.mValueTextView.setMaxLines(1);
      this.singleLine = true;
    }
  }

  @Override
  public int getLayoutResource()
  {
    return R.layout.view_item_value;
  }

  public String getPlaceholderString()
  {
    return this.placeholderString;
  }

  @Override
  public String getValue()
  {
    // Shown text equal to the placeholder counts as no value, even if a caller set that exact
    // string.
    if (this.mValueTextView.getText().toString().equals(this.placeholderString))
      return null;
    return this.mValueTextView.getText().toString();
  }

  @Override
  public void initialize(Context context, AttributeSet attrs, int defStyle)
  {
    super.initialize(context, attrs, defStyle);
    ButterKnife.bind(this, this);
    if (attrs != null)
    {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyle, 0);
      String value = typedArray.getString(R.styleable.ItemView_value);
      this.placeholderString = typedArray.getString(R.styleable.ItemView_placeholder);
      typedArray.recycle();
      if (value != null)
        setValue(value);
    }
    // The listener removes itself after its first call, so the fit runs once against the first
    // real width.
    this.mValueTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
    {
      @Override
      public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
      {
        ValueItemView.this.fitTextToWidth(ValueItemView.this.mValueTextView.getText());
        ValueItemView.this.mValueTextView.removeOnLayoutChangeListener(this);
      }
    });
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    float alpha;
    boolean enabled;
    // Only actionable items dim, to half alpha, when inactive or not permitted; read-only items
    // stay fully opaque.
    if ((this.actionable) && ((!isActive()) || (!this.permitted)))
      enabled = false;
    else
      enabled = true;
    if (enabled)
      alpha = 1.0F;
    else
      alpha = 0.5F;
    this.mValueTextView.setAlpha(alpha);
    this.mValueTextView.setTextColor(getResources().getColor(this.actionable ? R.color.property_value_editable : R.color.property_value));
  }

  @Override
  public void setHint(CharSequence hint)
  {
    this.mValueTextView.setHint(hint);
  }

  @Override
  public void setLabel(String label)
  {
    if (label != null)
      super.setLabel(label);
  }

  public void setPlaceholderString(String placeholderString)
  {
    this.placeholderString = placeholderString;
  }

  public void setResourceValue(int resId)
  {
    setValue(getContext().getString(resId));
  }

  public void setSingleLine(boolean singleLine)
  {
    this.singleLine = singleLine;
  }

  public void setStringValue(String value)
  {
    setValue(value);
  }

  public void setUnderline(boolean underline)
  {
    CharSequence text = this.mValueTextView.getText();
    // The span covers only the current text; a later setValue replaces the text and drops it, so
    // call this after setting the value.
    SpannableString spannable = new SpannableString(text);
    UnderlineSpan span;
    if (underline)
      span = new UnderlineSpan();
    else
      span = new NoUnderlineSpan();
    spannable.setSpan(span, 0, text.length(), 0);
    this.mValueTextView.setText(spannable);
  }

  @Override
  public void setValue(String value)
  {
    if (value == null)
    {
      if (this.placeholderString != null)
      {
        // The fit runs before setText so the line mode already matches the new text.
        fitTextToWidth(this.placeholderString);
        this.mValueTextView.setText(this.placeholderString);
      }
      else
      {
        fitTextToWidth("");
        this.mValueTextView.setText("");
      }
    }
    else
    {
      fitTextToWidth(value);
      this.mValueTextView.setText(value);
    }
    setActive(value != null);
  }

  public void setValueColor(int color)
  {
    this.mValueTextView.setTextColor(color);
  }

  public void showLoading()
  {
    this.mValueTextView.setText(R.string.home_loading_placeholder);
    setActive(false);
  }

  // Span that explicitly turns underlining off
  public class NoUnderlineSpan extends UnderlineSpan
  {
    public NoUnderlineSpan()
    {
    }

    @Override
    public void updateDrawState(TextPaint paint)
    {
      // Clears the underline flag on the paint instead of setting it, so text wrapped in this span
      // is drawn without underline.
      paint.setUnderlineText(false);
    }
  }
}
