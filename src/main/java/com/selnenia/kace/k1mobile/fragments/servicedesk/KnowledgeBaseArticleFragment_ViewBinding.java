/*
 * Copies references to the knowledge base article screen's title, metadata rows, note web view,
 * attachment section and scroll container into KnowledgeBaseArticleFragment's fields. Every lookup
 * goes through view.findViewById rather than a required lookup, so an id missing from the layout
 * leaves its field null instead of throwing. Only a view of the wrong type makes Utils.castView
 * fail.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.CustomWebView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class KnowledgeBaseArticleFragment_ViewBinding implements Unbinder {
  public KnowledgeBaseArticleFragment_ViewBinding(
      KnowledgeBaseArticleFragment target, View view) {
    // The ids and field names differ (kbName fills mTitle, kbArticleId fills mArticleID), so
    // renaming either side means editing the matching line here.
    target.mTitle = Utils.castView(view.findViewById(R.id.kbName), R.id.kbName, "field 'mTitle'", ValueItemView.class);
    target.mArticleID = Utils.castView(view.findViewById(R.id.kbArticleId), R.id.kbArticleId, "field 'mArticleID'", ValueItemView.class);
    target.mImportance = Utils.castView(view.findViewById(R.id.kbImportance), R.id.kbImportance, "field 'mImportance'", ValueItemView.class);
    target.mCategory = Utils.castView(view.findViewById(R.id.kbCategory), R.id.kbCategory, "field 'mCategory'", ValueItemView.class);
    target.mPlatform = Utils.castView(view.findViewById(R.id.kbPlatform), R.id.kbPlatform, "field 'mPlatform'", ValueItemView.class);
    target.mCreated = Utils.castView(view.findViewById(R.id.kbCreated), R.id.kbCreated, "field 'mCreated'", ValueItemView.class);
    target.mModified = Utils.castView(view.findViewById(R.id.kbModified), R.id.kbModified, "field 'mModified'", ValueItemView.class);
    target.mNote = Utils.castView(view.findViewById(R.id.kbNote), R.id.kbNote, "field 'mNote'", CustomWebView.class);
    target.mAttachmentsTitle = Utils.castView(view.findViewById(R.id.attachmentTitle), R.id.attachmentTitle, "field 'mAttachmentsTitle'", TextView.class);
    target.mArticleAttachments = Utils.castView(view.findViewById(R.id.articleAttachments), R.id.articleAttachments, "field 'mArticleAttachments'", RelativeLayout.class);
    target.mScroll = Utils.castView(view.findViewById(R.id.scroll), R.id.scroll, "field 'mScroll'", ScrollView.class);
  }

  /**
   * Releases nothing; the fields keep their view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
