/*
 * Butter Knife binding that fills a search row holder's icon, name and match views from the
 * inflated row.
 */
package com.selnenia.kace.k1mobile.fragments.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

public class SearchGlobalFragment$SearchItemHolder_ViewBinding implements Unbinder {
   public SearchGlobalFragment$SearchItemHolder_ViewBinding(SearchGlobalFragment.SearchItemHolder target, View source) {
      // Optional lookups leave a field null when the layout lacks that id, which is why every
      // SearchItemHolder setter checks for null.
      target.iconView = Utils.findOptionalViewAsType(source, R.id.searchitemicon, "field \'iconView\'", ImageView.class);
      target.nameView = Utils.findOptionalViewAsType(source, R.id.searchitemname, "field \'nameView\'", TextView.class);
      target.matchView = Utils.findOptionalViewAsType(source, R.id.searchitemmatch, "field \'matchView\'", TextView.class);
   }

   @Override
   public void unbind() {
   }
}
