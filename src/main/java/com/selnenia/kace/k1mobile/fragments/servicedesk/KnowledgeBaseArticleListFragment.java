/*
 * Shows knowledge base articles as a list of ConfigEntry rows on top of
 * AbstractEntityListFragment. The base class asks createViewFactory for a factory. The factory's
 * createView inflates one row, and its createHolder wraps that row in a
 * KnowledgeBaseArticleHolder. The holder's bind and unbind then fill or blank the row's three
 * texts.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.ConfigEntry;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

/**
 * Controller for the Knowledge Base Article List view
 */
public class KnowledgeBaseArticleListFragment extends AbstractEntityListFragment<ConfigEntry> {
  @Override
  public ItemViewFactory<ConfigEntry> createViewFactory() {
    return new KnowledgeBaseArticleViewFactory();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class builds the list view; only its background color is changed here.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
    return view;
  }

  /**
   * Knowledge Base Row layout styling
   */
  public class KnowledgeBaseArticleViewFactory implements ItemViewFactory<ConfigEntry> {
    @Override
    public View createView(ViewGroup parent) {
      // Inflated against parent without attaching it, which leaves attachment to the caller. The
      // call goes through the enclosing fragment's activity, so the factory needs the fragment to
      // be attached.
      return getActivity().getLayoutInflater().inflate(R.layout.item_knowledge_base_article, parent, false);
    }

    @Override
    public ItemViewFactory.ItemViewHolder<ConfigEntry> createHolder(View view) {
      return new KnowledgeBaseArticleHolder(view);
    }
  }

  /**
   * Knowledge Base ViewHolder
   */
  public class KnowledgeBaseArticleHolder implements ItemViewFactory.ItemViewHolder<ConfigEntry> {
    @BindView(R.id.kbTitle) public TextView title;
    @BindView(R.id.kbCategory) public TextView category;
    @BindView(R.id.kbPlatform) public TextView platform;

    public KnowledgeBaseArticleHolder(View rootView) {
      ButterKnife.bind(this, rootView);
    }

    @Override
    public void bind(ConfigEntry article) {
      title.setText(article.key);
      category.setText(article.value);
      platform.setText(article.type);
    }

    @Override
    public void unbind() {
      // Blanks all three texts so the row shows nothing from the previous entry until bind runs
      // again.
      title.setText("");
      category.setText("");
      platform.setText("");
    }
  }
}
