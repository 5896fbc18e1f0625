/*
 * Fills a category row holder's name text and icon from the row view through plain findViewById,
 * so a missing id leaves that field null instead of throwing.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class TicketCategoryChoiceDialogFragment$CategoryHolder_ViewBinding implements Unbinder {
  public TicketCategoryChoiceDialogFragment$CategoryHolder_ViewBinding(TicketCategoryChoiceDialogFragment.CategoryHolder target, View view) {
    target.machineName = Utils.castView(view.findViewById(R.id.machinename), R.id.machinename, "field 'machineName'", TextView.class);
    target.controlIcon = Utils.castView(view.findViewById(R.id.controlIcon), R.id.controlIcon, "field 'controlIcon'", ImageView.class);
  }

  /**
   * Releases nothing; both fields keep their references.
   */
  @Override
  public void unbind() {
  }
}
