package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

public class ViewUtils {

    /**
     * Set the view background to the given drawable resource.
     *
     * @param view the view to change
     * @param activity activity used to load the drawable
     * @param drawableId drawable resource ID
     */
    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(View view, Activity activity, int drawableId) {
        // View.setBackground needs API 16 and Activity.getDrawable(int) needs API 21. The NewApi
        // check is suppressed, so callers must run on a level that has both.
        view.setBackground(activity.getDrawable(drawableId));
    }
}
