/*
 * Binds the five drawer widget fields of an AbstractDrawerActivity.DrawerHolder to views found
 * under a given root view, and later clears them. The constructor fills every field at once, and
 * unbind() sets each field back to null so the holder no longer keeps those views.
 */
package com.selnenia.kace.common.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class AbstractDrawerActivity$DrawerHolder_ViewBinding implements Unbinder {
  private AbstractDrawerActivity.DrawerHolder target;

  public AbstractDrawerActivity$DrawerHolder_ViewBinding(AbstractDrawerActivity.DrawerHolder target,
      View source) {
    this.target = target;
    // Each lookup searches the subtree of source for the id and throws if the view is absent or is
    // not of the given class, so a layout lacking any of these ids fails during construction.
    target.mContentFrameView = Utils.castView(Utils.findRequiredView(source, R.id.content_frame, "field 'mContentFrameView'"), R.id.content_frame, "field 'mContentFrameView'", FrameLayout.class);
    target.mInnerFrame = Utils.castView(Utils.findRequiredView(source, R.id.inner_frame, "field 'mInnerFrame'"), R.id.inner_frame, "field 'mInnerFrame'", FrameLayout.class);
    target.mCustomPickerView = Utils.castView(Utils.findRequiredView(source, R.id.keyboard_view, "field 'mCustomPickerView'"), R.id.keyboard_view, "field 'mCustomPickerView'", FrameLayout.class);
    target.mDrawerView = Utils.castView(Utils.findRequiredView(source, R.id.drawer_view, "field 'mDrawerView'"), R.id.drawer_view, "field 'mDrawerView'", RelativeLayout.class);
    target.mDrawerListView = Utils.castView(Utils.findRequiredView(source, R.id.list_slider_menu, "field 'mDrawerListView'"), R.id.list_slider_menu, "field 'mDrawerListView'", ListView.class);
  }

  @Override
  public void unbind() {
    AbstractDrawerActivity.DrawerHolder target = this.target;
    // The target is cleared before the fields are, which makes unbind one-shot: a second call
    // finds null and throws instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentFrameView = null;
    target.mInnerFrame = null;
    target.mCustomPickerView = null;
    target.mDrawerView = null;
    target.mDrawerListView = null;
  }
}
