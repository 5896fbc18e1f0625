/*
 * Lists Device items by display name, using the shared entity-list fragment. onCreateView reads
 * the "Multiline" flag before the base view is built. The item factory then uses that flag to
 * choose the row layout, and each holder it creates hides its arrow when the flag is set. Holders
 * fill in the name text on bind and clear it on unbind.
 */
package com.selnenia.kace.k1mobile.fragments.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model.Device;
import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ItemViewFactory.ItemViewHolder;
import app.ui.ViewUtils;

/**
 * List of {@link Device} items showing their names. When the "Multiline" intent extra is set, items use the
 * two-line layout and the arrow on the right hand side is hidden.
 */
public class GenericNamedEntityListFragment extends AbstractEntityListFragment<Device>
{
    public boolean multiline = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before super.onCreateView, so the flag is already in place when the base list view
        // is created.
        multiline = getActivity().getIntent().getBooleanExtra("Multiline", false);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);

        return view;
    }

    @Override
    public ItemViewFactory<Device> createViewFactory()
    {
        return new ItemAdapterFactory();
    }

    public class ItemAdapterFactory implements ItemViewFactory<Device>
    {
        @Override
        public View createView(ViewGroup parent)
        {
            // attachToRoot is false, so the caller adds the row itself; parent only supplies the
            // layout parameters.
            return getActivity().getLayoutInflater().inflate(multiline ? R.layout.item_multiline_list : R.layout.item_simple_list, parent, false);
        }

        @Override
        public ItemViewHolder<Device> createHolder(View view)
        {
            return new GenericHolder(view);
        }
    }


    public class GenericHolder implements ItemViewHolder<Device>
    {
        @BindView(R.id.simpleListItemText)
        public TextView nameView;

        @BindView(R.id.rightArrow)
        public ImageView arrowView;


        public GenericHolder(View view)
        {
            // Both ids must exist in whichever layout createView chose, because the generated
            // binding looks them up with findRequiredView.
            ButterKnife.bind(this, view);

            if (multiline)
            {
                arrowView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(Device entity)
        {
            nameView.setText(entity.displayName);
        }

        @Override
        public void unbind()
        {
            // Clearing the text stops a reused row from showing the previous device's name.
            nameView.setText("");
        }
    }
}
