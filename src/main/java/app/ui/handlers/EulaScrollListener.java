/*
 * Watches the EULA scroll view. Reaching the bottom enables the OK button, and three over-scrolls
 * at the top spaced more than 500 ms apart post a delayed ViewRunnable on the scroll view. While
 * the activity is pending and the view is not at the bottom, each scroll posts a jump to the
 * bottom.
 */
package app.ui.handlers;

import android.app.Dialog;

import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.selnenia.kace.k1mobile.ui.CustomScrollView;
import com.kace.k1mobile.R;

import java.util.Date;

import app.widget.ViewRunnable;

public final class EulaScrollListener implements CustomScrollView.OnScrollViewListener {
    public final InitialActivity activity;
    public Date lastTapTime;
    public final CustomScrollView scrollView;
    public int tapCount;

    public EulaScrollListener(CustomScrollView customScrollView, InitialActivity initialActivity) {
        this.scrollView = customScrollView;
        this.activity = initialActivity;
        this.lastTapTime = new Date();
    }

    @Override
    public void onOverScrollTop(CustomScrollView scrollView2) {
        Date date = new Date();
        if (this.lastTapTime != null) {
            long time = date.getTime();
            Date date2 = this.lastTapTime;
            // Over-scrolls within 500 ms of the last counted one are ignored and do not move
            // lastTapTime, so a burst of repeated events counts once.
            if (time - date2.getTime() > 500) {
                this.tapCount++;
                this.lastTapTime = date;
            }
        } else {
            this.tapCount++;
            this.lastTapTime = date;
        }
        // The count restarts at zero, so a fourth counted over-scroll begins a new run of three.
        if (this.tapCount >= 3) {
            this.tapCount = 0;
            CustomScrollView customScrollView = this.scrollView;
            customScrollView.postDelayed(new ViewRunnable(customScrollView, 1), 500);
        }
    }

    @Override
    public void onScrolled(CustomScrollView scrollView2, int i, int i2, int i3, int i4) {
        // Zero means the last child's bottom edge equals the visible bottom, so the text is
        // scrolled to its end; for example, a bottom of 2000 with height 800 and scrollY 1200
        // gives 0.
        if (scrollView2.getChildAt(scrollView2.getChildCount() - 1).getBottom() - (scrollView2.getHeight() + scrollView2.getScrollY()) == 0) {
            Dialog dialog = this.activity.eulaDialog;
            dialog.findViewById(R.id.eula_button_ok).setEnabled(true);
        } else if (this.activity.pending) {
            CustomScrollView customScrollView = this.scrollView;
            customScrollView.post(new PinRunnable(customScrollView, 0));
        }
    }
}
