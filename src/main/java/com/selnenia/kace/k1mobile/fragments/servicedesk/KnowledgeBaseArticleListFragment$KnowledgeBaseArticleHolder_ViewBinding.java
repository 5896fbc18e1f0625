/*
 * Fills the three TextView fields of one knowledge base list row holder, throwing through
 * Utils.findRequiredView if the row layout lacks any of them.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class KnowledgeBaseArticleListFragment$KnowledgeBaseArticleHolder_ViewBinding implements Unbinder {
  public KnowledgeBaseArticleListFragment$KnowledgeBaseArticleHolder_ViewBinding(KnowledgeBaseArticleListFragment.KnowledgeBaseArticleHolder target, View source) {
    target.title = Utils.castView(Utils.findRequiredView(source, R.id.kbTitle, "field 'title'"), R.id.kbTitle, "field 'title'", TextView.class);
    // KnowledgeBaseArticleFragment_ViewBinding also binds kbCategory and kbPlatform, but as
    // ValueItemView, so each binding relies on the view type in its own layout.
    target.category = Utils.castView(Utils.findRequiredView(source, R.id.kbCategory, "field 'category'"), R.id.kbCategory, "field 'category'", TextView.class);
    target.platform = Utils.castView(Utils.findRequiredView(source, R.id.kbPlatform, "field 'platform'"), R.id.kbPlatform, "field 'platform'", TextView.class);
  }
  
  public void unbind() {
  }
}
