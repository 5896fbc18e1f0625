/*
 * Lists Device entities as simple text rows on a light background. createViewFactory returns a
 * ProgramNameAdapter, which inflates an item_simple_list row per entry and wraps it in a
 * ProgramNameHolder. On bind the holder shows the device's displayName with a visible right arrow.
 * On unbind it blanks the text so a recycled row carries no old name.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.Device;
import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

public class StartupProgramListFragment extends AbstractEntityListFragment<Device> {

    public class ProgramNameAdapter implements ItemViewFactory<Device> {
        @Override
        public ItemViewFactory.ItemViewHolder<Device> createHolder(View view) {
            return new ProgramNameHolder(view);
        }

        @Override
        public View createView(ViewGroup viewGroup) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // and leaves attaching it to the list.
            return StartupProgramListFragment.this.getActivity().getLayoutInflater().inflate(com.kace.k1mobile.R.layout.item_simple_list, viewGroup, false);
        }

        /**
         * The constructor is private, so only this fragment creates adapters.
         */
        private ProgramNameAdapter() {
        }
    }

    public class ProgramNameHolder implements ItemViewFactory.ItemViewHolder {
        @BindView(com.kace.k1mobile.R.id.rightArrow)
        public ImageView imgView;
        @BindView(com.kace.k1mobile.R.id.simpleListItemText)
        public TextView nameView;

        public ProgramNameHolder(View view) {
            // The generated binding fills imgView and nameView here, before bind can use them.
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(Object obj) {
            Device device = (Device) obj;
            this.nameView.setText(device.displayName);
            this.imgView.setVisibility(View.VISIBLE);
        }

        @Override
        public void unbind() {
            this.nameView.setText("");
        }
    }

    @Override
    public ItemViewFactory<Device> createViewFactory() {
        return new ProgramNameAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        ViewUtils.setBackgroundDrawable(onCreateView, getActivity(), com.kace.k1mobile.R.color.light_background);
        // The base class creates the view first, and the background is then set on that returned
        // view.
        return onCreateView;
    }
}
