package app.widget;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.CustomScrollView;

/**
 * Posted on a scroll view: type 1 scrolls it to the end of its content (the EULA text after three
 * over-scrolls at its top), any other type to the start.
 */
public final class ViewRunnable implements Runnable {
    public final CustomScrollView scrollView;
    public final int type;

    public ViewRunnable(CustomScrollView scrollView, int type) {
        this.scrollView = scrollView;
        this.type = type;
    }

    @Override
    public void run() {
        scrollView.fullScroll(type == 1 ? View.FOCUS_DOWN : View.FOCUS_UP);
    }
}
