package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager page breadcrumb viewpager wrapper that allows a view pager to notify a breadcrumb view
 * when its contents changed showing that current page index.
 *
 */
public class PageIndicatorListener implements ViewPager.OnPageChangeListener {

    public final Activity activity;
    public final LinearLayout dotContainer;
    public final int pageCount;

    /**
     * Every callback is forwarded, so a wrapped listener still receives page events.
     */
    public ViewPager.OnPageChangeListener delegate = null;

    public PageIndicatorListener(Activity activity, LinearLayout container, int pageCount) {
        this.activity = activity;
        this.dotContainer = container;
        this.pageCount = pageCount;
        // This draws the initial dots with page 0 selected. It is not forwarded, because the
        // delegate is still null at this point.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Draws another bolded circle pointed at the currently selected page.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onPageSelected(int position) {
        // remove all existing circles
        dotContainer.removeAllViews();

        // draw, from scratch, a set of filled circles
        for (int m = 0; m < pageCount; m++) {
            // get the current dpi of the screen
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // aim for a bitmap that is about an eigth of an inch by an eigth of an inch
            // this will scale appropriately on all densities
            int radius_x = (int)(dm.xdpi / 8);
            // These are the bitmap width and height, with the height at three quarters of the
            // width. At 320 dpi on both axes that gives 40 by 30 px. Bitmap.createBitmap throws
            // when either is 0, which happens below 8 xdpi or about 10.7 ydpi.
            int radius_y = (int) (dm.ydpi / 8 * 0.75);

            ImageView base = new ImageView(this.activity);
            Bitmap circleBmp = Bitmap.createBitmap(radius_x, radius_y, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(circleBmp);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The selected page is drawn black and the rest grey.
            final int col = (position == m) ? 0xFF000000 : 0xFFBABBB8;
            paint.setColor(col);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(3);

            // The radius comes from the height minus 2 px. Half of the 3 px stroke then still
            // fits: 30 px tall gives a radius of 13, plus 1.5 is 14.5, which is under 15.
            canvas.drawCircle(radius_x/2, radius_y/2, radius_y/2 - 2, paint);
            // The BitmapDrawable(Bitmap) constructor is the deprecated call that the annotation
            // covers.
            base.setBackground(new BitmapDrawable(circleBmp));
            dotContainer.addView(base);
        }

        if (delegate != null) {
            delegate.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }
}
