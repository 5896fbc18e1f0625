package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;


/**
 * <i>ImageItemView</i> is an {@link ItemView} with an image ({@link ImageView}) as <i>accessory</i> element. 
 *
 */
public class ImageItemView extends ItemView {
	
  @BindView(R.id.image)
  public ImageView mImageView;
	
	public ImageItemView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
	  super.initialize(context, attrs, defStyleAttr);

    // mImageView is null until this bind; the attribute handling below writes to it.
    ButterKnife.bind(this,this);

	  if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyleAttr, 0);
			Drawable image = a.getDrawable(R.styleable.ItemView_image);
			a.recycle();
			
			// Without the attribute the layout's own image stays.
			if (image != null) {
				mImageView.setImageDrawable(image);
			}
		}
	}

  /**
   * Updates the image alpha from the item state and hides the right arrow.
   */
  @Override
  public void refreshState() {
    super.refreshState();

    float alpha;

    // Full alpha when actionable, or when active and permitted; only a non-actionable item that is
    // inactive or not permitted is dimmed.
    if (actionable || (isActive2() && permitted)) {
      alpha = 1.0f;
    } else {
      alpha = 0.5f;
    }


    mImageView.setAlpha(alpha);
    // Always hidden here; subclasses that set the arrow after super.refreshState() override this.
    setRightArrowVisible(false);

  }

	/**
	 * {@inheritDoc}
	 */
	@Override 
	public int getLayoutResource() {
		return R.layout.view_item_image;
	}

	/**
	 * Method proxy.
	 * 
	 * @see ImageView#setClickable(boolean)
	 */
	public void setImageClickable(boolean clickable) {
		mImageView.setClickable(clickable);
	}

	/**
	 * Method proxy.
	 * 
	 * @see ImageView#setOnClickListener(android.view.View.OnClickListener)
	 */
	public void setImageOnClickListener(View.OnClickListener listener) {
		mImageView.setOnClickListener(listener);
	}

	/**
	 * Method proxy.
	 * 
	 * @see ImageView#setVisibility(int)
	 */
	public void setImageVisible(boolean visible) {
		// GONE, not INVISIBLE, so the hidden image takes no layout space.
		mImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Method proxy.
	 * 
	 * @see ImageView#setImageResource(int)
	 */
	public void setImage(int imageResourceId) {
		mImageView.setImageResource(imageResourceId);
	}

	/**
	 * Method proxy.
	 * 
	 * @see ImageView#setAlpha(float)
	 */
	public void setImageAlpha(float alpha) {
		mImageView.setAlpha(alpha);
	}
}
