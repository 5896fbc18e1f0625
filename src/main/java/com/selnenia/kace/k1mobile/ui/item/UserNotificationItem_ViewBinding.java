/*
 * Wires the notification row's checkbox, icon, title, time, web view, new label and top group
 * after the parent binding sets the label and arrow.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selnenia.kace.k1mobile.ui.CustomWebView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class UserNotificationItem_ViewBinding extends ItemView_ViewBinding {

  public UserNotificationItem_ViewBinding(UserNotificationItem target, View source) {
    super(target, source);

    // id holds each lookup's resource id, so castView names the right one if a view has the wrong
    // type.
    int id;
    // Every lookup here is optional: a view missing from the layout leaves its field null rather
    // than throwing.
    target.mCheckboxView = Utils.castView(source.findViewById(id = R.id.checkbox), id, "field 'mCheckboxView'", CheckBox.class);
    target.mIconView = Utils.castView(source.findViewById(id = R.id.notification_icon), id, "field 'mIconView'", ImageView.class);
    target.mTitleView = Utils.castView(source.findViewById(id = R.id.notification_title), id, "field 'mTitleView'", TextView.class);
    target.mNotificationTimeView = Utils.castView(source.findViewById(id = R.id.notification_time), id, "field 'mNotificationTimeView'", TextView.class);
    target.mWebView = Utils.castView(source.findViewById(id = R.id.webView), id, "field 'mWebView'", CustomWebView.class);
    target.mNewTab = Utils.castView(source.findViewById(id = R.id.new_label), id, "field 'mNewTab'", TextView.class);
    target.mTopGroup = Utils.castView(source.findViewById(id = R.id.topGroup), id, "field 'mTopGroup'", ConstraintLayout.class);
  }
}
