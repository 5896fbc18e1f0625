/*
 * Makes a ViewPager as tall as its current page plus fixed extra room. It measures once normally,
 * then measures the current page's fragment view without constraints. It measures again with an
 * exact height built from the first child's height, that page height and 100 extra pixels.
 */
package com.selnenia.kace.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

public class WrappingViewPager extends ViewPager {
  /** Creates new object. */
  public WrappingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // With no children there is no first child to read, so the first measurement stands.
    if (getChildCount() <= 0) {
      return;
    }

    // For an AT_MOST height, as with wrap_content, the width from the first pass is made exact for
    // the second pass.
    boolean wrapContentHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
    int pagerBodyMeasuredWidth = getMeasuredWidth();
    int pagerBodyMeasuredHeight = getChildAt(0).getMeasuredHeight();

    if (wrapContentHeight) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(pagerBodyMeasuredWidth, MeasureSpec.EXACTLY);
    }

    // Measure the view of the fragment shown at the current pager position
    int maxPageHeight = 0;
    PagerAdapter pagerAdapter = getAdapter();
    if (pagerAdapter != null) {
      // The adapter's object for the current position is cast to Fragment, so the adapter must
      // hand back fragments.
      Fragment fragment = (Fragment) pagerAdapter.instantiateItem(this, getCurrentItem());
      if (fragment != null) {
        View child = fragment.getView();
        if (child != null) {
          // Spec 0 is UNSPECIFIED with size 0, so the page reports its natural height.
          child.measure(0, 0); // Don't pass any constraints
          maxPageHeight = child.getMeasuredHeight();
        }
      }
    }

    // Example: a first child of 300 and a page of 500 give an exact height of 300 + 100 + 500 =
    // 900.
    int pagerControlHeights = 100;
    int totalVerticalPadding = pagerControlHeights + maxPageHeight;
    int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(pagerBodyMeasuredHeight + totalVerticalPadding, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpecNew);
  }
}
