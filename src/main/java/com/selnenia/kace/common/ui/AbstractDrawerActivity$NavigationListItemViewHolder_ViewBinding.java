/*
 * Binds the title and icon fields of an AbstractDrawerActivity.NavigationListItemViewHolder to
 * views under a given root view. unbind() clears both fields and may be called only once.
 */
package com.selnenia.kace.common.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class AbstractDrawerActivity$NavigationListItemViewHolder_ViewBinding implements Unbinder {
  private AbstractDrawerActivity.NavigationListItemViewHolder target;

  public AbstractDrawerActivity$NavigationListItemViewHolder_ViewBinding(AbstractDrawerActivity.NavigationListItemViewHolder target,
      View source) {
    this.target = target;
    // Throws if nav_title or nav_icon is missing from source or has another widget type.
    target.navigationTitle = Utils.castView(Utils.findRequiredView(source, R.id.nav_title, "field 'navigationTitle'"), R.id.nav_title, "field 'navigationTitle'", TextView.class);
    target.navigationIcon = Utils.castView(Utils.findRequiredView(source, R.id.nav_icon, "field 'navigationIcon'"), R.id.nav_icon, "field 'navigationIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AbstractDrawerActivity.NavigationListItemViewHolder target = this.target;
    // A repeated unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationTitle = null;
    target.navigationIcon = null;
  }
}
