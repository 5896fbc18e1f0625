package com.selnenia.kace.common.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.kace.k1mobile.R;

import androidx.appcompat.app.ActionBarDrawerToggle;

import app.ui.ToolbarHolder;

import app.util.NavSection;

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
    this.drawerLayout = drawerLayout;
    this.openDrawerContentDescRes = openDrawerContentDescRes;
    this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    this.activityDelegate = activity.getDrawerToggleDelegate();
    this.slider = getDrawerArrowDrawable();
    this.homeAsUpIndicator = activityDelegate != null ? activityDelegate.getThemeUpIndicator() : null;
  }

  /** The drawer layout and content descriptions given to the base toggle. */
  public final DrawerLayout drawerLayout;
  public final int openDrawerContentDescRes;
  public final int closeDrawerContentDescRes;
  /** The activity's action bar delegate the base toggle draws through. */
  public final ActionBarDrawerToggle.Delegate activityDelegate;
  /** The drawer indicator drawable. */
  public final Drawable slider;
  /** The theme's up arrow, shown while the drawer indicator is off. */
  public Drawable homeAsUpIndicator;

  /** Shows the given up indicator and content description in the action bar. */
  public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
    if (activityDelegate != null) {
      activityDelegate.setActionBarUpIndicator(upDrawable, contentDescRes);
    }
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
      if (activity.toolbarHolder == null) {
        NavSection appSection = NavSection.ALERT;
        View alertView = null;
        AbstractDrawerActivity.NavigationAdapter navigationViews = activity.navigationAdapter;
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
            activity.toolbarHolder = ToolbarHolder.create(activity, badgeView);
          }
        }
      }
      if (activity.toolbarHolder != null) {
        activity.toolbarHolder.setText(activity.getUserIdString());
        activity.toolbarHolder.show();
      }
    } else {
      if (activity.toolbarHolder != null) {
        activity.toolbarHolder.hide();
      }
    }

    // Save the current title and subtitle state, then show the app name.
    activity.appState.title = activity.titleView != null ? activity.titleView.getText() : activity.getTitle();
    // Falls back to INVISIBLE without a subtitle view. onDrawerClosed restores both saved values.
    activity.appState.subtitleVisibility = activity.subtitleView != null ? activity.subtitleView.getVisibility() : View.INVISIBLE;
    String s = activity.getString(R.string.app_name);
    activity.setTitle(s);
    activity.setSubtitleVisibility(View.GONE);
    // Position 1 is the fully open indicator state, 0 the closed one.
    // With the indicator on, the base toggle's accessibility description now names the close action.
    super.onDrawerOpened(drawerView);
    activity.appState.contentSlid = true;
    activity.collapseMenuItems();
    // The menu is rebuilt after state.opened changes so it can reflect the open drawer.
    this.activity.invalidateOptionsMenu();
  }

  /** True while the drawer is being dragged or is settling. */
  public boolean changing;

  @Override
  public void onDrawerStateChanged(int newState) {
    super.onDrawerStateChanged(newState);
    changing = newState != DrawerLayout.STATE_IDLE;
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    // The base toggle clamps the offset to 0..1 for the indicator. With slide animation off, the
    // indicator stays closed while sliding.
    super.onDrawerSlide(drawerView, slideOffset);
    // The raw, unclamped offset is stored.
    activity.appState.slideOffset = slideOffset;
    AbstractDrawerActivity.syncContentTranslation(activity);
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    AbstractDrawerActivity activity = this.activity;
    // Uses the title saved in onDrawerOpened. Closing without a prior open reuses whatever
    // state.title already held.
    activity.setTitle(activity.appState.title);
    activity.setSubtitleVisibility(this.activity.appState.subtitleVisibility);
    super.onDrawerClosed(drawerView);
    activity.appState.contentSlid = false;
    activity.restoreMenuItems();
  }
}
