/*
 * Connects TicketDetailFragment's bound fields to views found by id in the inflated layout, and
 * routes clicks on the related-articles item to onClickTicketRelatedNorraLio.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnenia.kace.common.ui.WrappingViewPager;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.kace.k1mobile.R;

public class TicketDetailFragment_ViewBinding implements Unbinder {
    public TicketDetailFragment_ViewBinding(final TicketDetailFragment target, View source) {
        View view;
        // findRequiredView throws when the id is missing, naming the field and method in the
        // message; castView throws when the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.ticketRelatedNorraLio, "field 'mRelatedArticlesItem' and method 'onClickTicketRelatedNorraLio'");
        target.mRelatedArticlesItem = Utils.castView(view, R.id.ticketRelatedNorraLio, "field 'mRelatedArticlesItem'", ItemView.class);
        // DebouncingOnClickListener drops repeat clicks that arrive before the first one is
        // handled, so one tap opens one articles screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickTicketRelatedNorraLio(clicked);
            }
        });
        target.mKBHeader = Utils.castView(Utils.findRequiredView(source, R.id.kBaseHeader, "field 'mKBHeader'"), R.id.kBaseHeader, "field 'mKBHeader'", TextView.class);
        target.mTicketCustomFieldsGroup = Utils.castView(view = Utils.findRequiredView(source, R.id.ticketCustomFieldsGroup, "field 'mTicketCustomFieldsGroup'"), R.id.ticketCustomFieldsGroup, "field 'mTicketCustomFieldsGroup'", LinearLayout.class);
        target.mViewPager = Utils.castView(view = Utils.findRequiredView(source, R.id.ticketViewPager, "field 'mViewPager'"), R.id.ticketViewPager, "field 'mViewPager'", WrappingViewPager.class);
        target.mScroll = Utils.castView(view = Utils.findRequiredView(source, R.id.scroll, "field 'mScroll'"), R.id.scroll, "field 'mScroll'", ScrollView.class);
    }

    /**
     * Nothing is cleared here, so the fragment keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
