package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.AppItem;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

/**
 * Lists installed programs as AppItem rows, each showing the program name and its publisher.
 */
public class InstalledProgramsListFragment extends AbstractEntityListFragment<AppItem> {

    @Override
    public ItemViewFactory<AppItem> createViewFactory() {
        return new SoftwareSummaryAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The background is applied to the view built by super.onCreateView, leaving the base list
        // layout unchanged.
        View view =super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
        return view;
    }


    /**
     * View holder for the Installed Program List item.
     */
    public class SoftwareSummaryHolder implements ItemViewFactory.ItemViewHolder<AppItem> {

        /**
         * The name of the installed program.
         */
        @BindView(R.id.softwarename)
        public TextView nameView;

        /**
         * The publisher of the installed program.
         */
        @BindView(R.id.softwarepublisher)
        public TextView publisherView;

        /**
         * Constructor of the View Holder. We bind the views with the holder's
         * class here.
         *
         * @param view
         *            The view of item to create the holder with.
         */
        public SoftwareSummaryHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(AppItem item) {
            nameView.setText(item.label);
            publisherView.setText(item.publisher);
        }

        @Override
        public void unbind() {
            // Clear item bindings
            nameView.setText("");
            // Unlike the name, the publisher is not blanked. It shows the in-progress text, so a
            // reused row reads as loading until bind fills it again.
            publisherView.setText(R.string.item_in_progress);
        }
    }

    /**
     * Basic view factory to inflate the item layout used for the list items.
     */
    public class SoftwareSummaryAdapter implements ItemViewFactory<AppItem> {

        @Override
        public ItemViewFactory.ItemViewHolder<AppItem> createHolder(View view) {
            return new SoftwareSummaryHolder(view);
        }

        @Override
        public View createView(ViewGroup parent) {
            // This layout has to provide softwarename and softwarepublisher, the two ids the
            // holder binding looks up.
            return getActivity().getLayoutInflater().inflate(R.layout.item_machine_software, parent, false);
        }
    }
}
