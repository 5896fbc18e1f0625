/*
 * Fills six AdminHomeActivity fields from the layout. The root layout and action grid are required
 * and throw if absent. The dots, pager and detail pane are optional.
 */
package com.selnenia.kace.k1mobile.activities.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class AdminHomeActivity_ViewBinding implements Unbinder {
    public AdminHomeActivity_ViewBinding(AdminHomeActivity adminHomeActivity, View view) {
        View rootView = Utils.findRequiredView(view, R.id.screen_home_admin, "field 'mRootLayout'");
        adminHomeActivity.mRootLayout = Utils.castView(rootView, R.id.screen_home_admin, "field 'mRootLayout'", LinearLayout.class);
        // With findViewById plus castView, a missing view gives null rather than an error, so
        // mViewPagerDots, mViewPager and mDetailPane may be null after binding.
        adminHomeActivity.mViewPagerDots = Utils.castView(view.findViewById(R.id.dots), R.id.dots, "field 'mViewPagerDots'", LinearLayout.class);
        adminHomeActivity.mViewPager = Utils.castView(view.findViewById(R.id.pager), R.id.pager, "field 'mViewPager'", ViewPager.class);
        View actionGridView = Utils.findRequiredView(view, R.id.action_grid, "field 'mActionGrid'");
        adminHomeActivity.mActionGrid = Utils.castView(actionGridView, R.id.action_grid, "field 'mActionGrid'", LinearLayout.class);
        adminHomeActivity.mDetailPane = Utils.castView(view.findViewById(R.id.detail_pane), R.id.detail_pane, "field 'mDetailPane'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The bound views are left on the target; it drops them with its views.
    }
}
