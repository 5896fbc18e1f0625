package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

/**
 * <i>SwitchItemView</i> is an {@link ItemView} with a switch button ({@link SwitchCompat}) as <i>accessory</i> element.
 *
 * <p>To have listeners be called you must define an {@link CompoundButton.OnCheckedChangeListener} and register it
 * through setSwitchOnCheckListener method.</p>
 *
 */
public class SwitchItemView extends ItemView {

	@BindView(R.id.switchButton)
	public SwitchCompat mSwitchButton;

	public SwitchItemView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
		super.initialize(context, attrs, defStyleAttr);
		ButterKnife.bind(this,this);
		// The switch must be bound before this; it starts unpressed.
		mSwitchButton.setPressed(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLayoutResource() {
		return R.layout.view_item_switch;
	}

	/**
	 * Updates the switch alpha from the item state and hides the right arrow.
	 */
	@Override
	public void refreshState() {
		super.refreshState();

		float alpha;

		// Dimmed only when not actionable and also inactive or not permitted.
		if (actionable || (isActive2 () && permitted)) {
			alpha = 1.0f;
		}
		else
			alpha = 0.5f;

		mSwitchButton.setAlpha(alpha);
		setRightArrowVisible(false);
	}

	/**
	 * Method proxy.
	 *
	 * @see SwitchCompat#setChecked(boolean)
	 */
	public void setSwitchButtonChecked(boolean checked) {
		// A registered OnCheckedChangeListener also fires here when the checked state actually
		// changes.
		mSwitchButton.setChecked(checked);
	}

	/**
	 * Method proxy.
	 *
	 * @see SwitchCompat#isChecked()
	 */
	public boolean isSwitchChecked() {
		return mSwitchButton.isChecked();
	}
	/**
	 * Method proxy.
	 *
	 * @see SwitchCompat#setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener)
	 */
	public void setSwitchOnCheckListener(CompoundButton.OnCheckedChangeListener listener) {
		// Replaces any earlier listener; null removes it.
		mSwitchButton.setOnCheckedChangeListener(listener);
	}

	/**
	 * Method proxy.
	 *
	 * @see SwitchCompat#setTag(Object)
	 */
	public void setSwitchButtonTag(Object tag) {
		// The tag is set on the switch itself, so listeners receiving the switch view can read it.
		mSwitchButton.setTag(tag);
	}

	/**
	 * Proxy to get switch button tag.
	 */
	public Object getSwitchButtonTag() {
		return mSwitchButton.getTag();
	}

	/**
	 * Method proxy.
	 *
	 * @see SwitchCompat#setOnClickListener(android.view.View.OnClickListener)
	 */
	public void setSwitchOnClickListener(View.OnClickListener listener) {
		mSwitchButton.setOnClickListener(listener);
	}

	/**
	 * Method proxy.
	 *
	 * @see SwitchCompat#setEnabled(boolean)
	 */
	public void setSwitchEnabled(boolean enabled) {
		mSwitchButton.setEnabled(enabled);
		// The label is enabled together with the switch so both show the same state.
		setLabelEnabled(enabled);
	}
}
