/*
 * Lists devices in the base entity list with a simple one-line row for each item, on a light
 * background. The base class gets a ProcessViewFactory from createViewFactory. The factory
 * inflates each row and wraps it in a ProcessHolder, which shows the device's display name with
 * the right arrow visible and clears the text when unbound.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Device;
import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

public class RunningProcessListFragment extends AbstractEntityListFragment<Device> {

  @Override
  public ItemViewFactory<Device> createViewFactory() {
    // A new factory is returned on each call. It is an inner class, so it reaches the fragment's
    // activity for inflation.
    return new ProcessViewFactory();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
    return view;
  }

  public class ProcessViewFactory implements ItemViewFactory<Device> {

    @Override
    public View createView(ViewGroup viewGroup) {
      // The activity must be attached here, since getActivity supplies the inflater. attachToRoot
      // is false so that the list can add the row itself.
      return getActivity().getLayoutInflater().inflate(R.layout.item_simple_list, viewGroup, false);
    }

    @Override
    public ItemViewFactory.ItemViewHolder<Device> createHolder(View view) {
      return new ProcessHolder(view);
    }
  }

  public class ProcessHolder implements ItemViewFactory.ItemViewHolder<Device> {
    @BindView(R.id.simpleListItemText)
    public TextView nameView;
    @BindView(R.id.rightArrow)
    public ImageView imgView;

    public ProcessHolder(View view) {
      ButterKnife.bind(this, view);
    }

    @Override
    public void bind(Device item) {
      nameView.setText(item.displayName);
      imgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void unbind() {
      // Only the text is cleared. The arrow stays visible, and bind sets it visible again anyway.
      nameView.setText("");
    }
  }
}
