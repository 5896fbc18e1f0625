package com.selnenia.kace.common.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.kace.k1mobile.R;

import androidx.appcompat.app.ActionBarDrawerToggle;

import app.ui.ToolbarHolder;

import app.util.AppSection;

/** Implements {@link ActionBarDrawerToggle}. */
public class ActivityDrawerToggle extends ActionBarDrawerToggle {
  /**
   * State and views live on this activity; activity2 is only handed to the base toggle.
   */
  public final AbstractDrawerActivity activity;

  public ActivityDrawerToggle(
          AbstractDrawerActivity activity,
          Activity activity2, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
    super(activity2, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    this.activity = activity;
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    AbstractDrawerActivity activity = this.activity;
    activity.loadSettings();
    // The badge shows only when monitoring is allowed and the user id is positive; otherwise an
    // existing badge is hidden.
    boolean showAlert = activity.monitoringAllowed && activity.getAccountUserId() > 0;
    if (showAlert) {
      // Created lazily, once, from the nav_badge child of the ALERT item's view. navViews.items
      // and navViews.views are parallel lists matched by index.
      if (activity.badge == null) {
        AppSection appSection = AppSection.ALERT;
        View alertView = null;
        AbstractDrawerActivity.NavigationViews navigationViews = activity.navViews;
        if (navigationViews != null) {
          for (int i = 0; i < navigationViews.items.size(); i++) {
            if (navigationViews.items.get(i).section == appSection) {
              alertView = navigationViews.views.get(i);
              break;
            }
          }
        }

        if (alertView != null) {
          View badgeView = alertView.findViewById(R.id.nav_badge);
          if (badgeView != null) {
            activity.badge = ToolbarHolder.create(activity, badgeView);
          }
        }
      }
      if (activity.badge != null) {
        activity.badge.setText(activity.getUserIdString());
        activity.badge.show();
      }
    } else {
      if (activity.badge != null) {
        activity.badge.hide();
      }
    }

    // Save the current title and subtitle state, then show the app name.
    activity.state.title = activity.titleView != null ? activity.titleView.getText() : activity.getTitle();
    // Falls back to INVISIBLE without a subtitle view. onDrawerClosed restores both saved values.
    activity.state.subtitleVisibility = activity.subtitleView != null ? activity.subtitleView.getVisibility() : View.INVISIBLE;
    String s = activity.getString(R.string.app_name);
    activity.setTitle(s);
    activity.setSubtitleVisibility(View.GONE);
    // Position 1 is the fully open indicator state, 0 the closed one.
    setPosition(1);
    if (mDrawerIndicatorEnabled) {
      // The accessibility description now names the close action.
      mActivityImpl.setActionBarDescription(mCloseDrawerContentDescRes);
    }
    activity.state.opened = true;
    activity.setNavigationEnabled();
    // The menu is rebuilt after state.opened changes so it can reflect the open drawer.
    this.activity.invalidateOptionsMenu();
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    if (mDrawerSlideAnimationEnabled) {
      // The offset is clamped to 0..1 for the indicator. With slide animation off, the indicator
      // stays closed while sliding.
      setPosition(Math.min(1, Math.max(0, slideOffset)));
    } else {
      setPosition(0);
    }
    // The raw, unclamped offset is stored.
    activity.state.offset = slideOffset;
    AbstractDrawerActivity.updateState(activity);
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    AbstractDrawerActivity activity = this.activity;
    // Uses the title saved in onDrawerOpened. Closing without a prior open reuses whatever
    // state.title already held.
    activity.setTitle(activity.state.title);
    activity.setSubtitleVisibility(this.activity.state.subtitleVisibility);
    setPosition(0);
    if (mDrawerIndicatorEnabled) {
      mActivityImpl.setActionBarDescription(mOpenDrawerContentDescRes);
    }
    activity.state.opened = false;
    activity.restoreNavigation();
  }
}
