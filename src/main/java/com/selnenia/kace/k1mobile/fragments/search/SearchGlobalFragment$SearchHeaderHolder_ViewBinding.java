/*
 * Butter Knife binding that finds the header row's text view and assigns it to the holder.
 * ButterKnife.bind locates this class by the holder's binary name with _ViewBinding appended.
 */
package com.selnenia.kace.k1mobile.fragments.search;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

public class SearchGlobalFragment$SearchHeaderHolder_ViewBinding implements Unbinder {
   public SearchGlobalFragment$SearchHeaderHolder_ViewBinding(SearchGlobalFragment.SearchHeaderHolder target, View source) {
      // The lookup is required, so binding fails when the layout lacks searchheadertext.
      target.textView = Utils.findRequiredViewAsType(source, R.id.searchheadertext, "field \'textView\'", TextView.class);
   }

   @Override
   public void unbind() {
   }
}
