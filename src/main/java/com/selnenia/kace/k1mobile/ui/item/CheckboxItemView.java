package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.widget.ItemStyleable;

/**
 * <i>CheckboxItemView</i> is an <i>ItemView</i> with a checkbox ({@link CheckBox}) as <i>accessory</i> element.
 *
 * <p>When you set a value of CheckboxItemView its checkbox is checked if value is <i>"1"</i>, otherwise it isn't.</p>
 */
public class CheckboxItemView extends ItemView implements ItemStyleable {

  @BindView(R.id.checkbox)
  public CheckBox mCheckBox;



  public CheckboxItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
    super.initialize(context, attrs, defStyleAttr);
    // Binds mCheckBox, which every method below uses; it stays null until this runs.
    ButterKnife.bind(this,this);
  }


  /**
   * Returns whether the checkbox has a click listener.
   */
  @Override
  public boolean hasClickListener() {
    return mCheckBox.hasOnClickListeners();
  }

  /**
   * Updates the checkbox alpha and enabled state from the item state.
   */
  @Override
  public void refreshState() {
    super.refreshState();

    float alpha;
    boolean enabled;

    // Non-actionable items stay fully opaque but disabled; actionable ones are enabled only when
    // active and permitted, and otherwise dimmed to half alpha.
    if (!actionable || (isActive2() && permitted)) {
      alpha = 1.0f;
      enabled = actionable && isActive2() && permitted;
    } else {
      alpha = 0.5f;
      enabled = false;
    }
    mCheckBox.setAlpha(alpha);
    mCheckBox.setEnabled(enabled);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getLayoutResource() {
    return R.layout.view_item_checkbox;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValue() {
    // An unchecked box reads as an empty string, so getValue and setValue round-trip only through
    // "1".
    return mCheckBox.isChecked() ? "1" : "";
  }

  /**
   * Sets {@link android.view.View.OnClickListener} to checkbox
   */
  public void setCheckboxClickListener(View.OnClickListener clickListener) {
    mCheckBox.setOnClickListener(clickListener);
  }

  /**
   * Set checked state of checkbox
   */
  public void setChecked(boolean checked) {
    mCheckBox.setChecked(checked);
  }

  /**
   * If value equals "1" checkbox is checked and unchecked otherwise.
   */
  @Override
  public void setValue(String value) {
    // Null or any text other than exactly "1", such as "true", leaves the box unchecked.
    mCheckBox.setChecked(value != null && value.equals("1"));
  }
}
