/*
 * Lists software entries for managed installs. The base list fragment asks createViewFactory for a
 * factory, which inflates one row per item. The factory wraps each row in a holder that writes the
 * entry's name, version and publisher into it.
 */
package com.selnenia.kace.k1mobile.fragments.installs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model2.SoftwareInfo;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

public class ManagedInstallListFragment extends AbstractEntityListFragment<SoftwareInfo> {
  @Override
  public ItemViewFactory<SoftwareInfo> createViewFactory() {
    return new ManagedInstallAdapterFactory();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The view built by the base class is returned unchanged apart from the light background
    // colour.
    ViewUtils.setBackgroundDrawable(view, getActivity(), com.kace.k1mobile.R.color.light_background);
    return view;
  }
  
  public class ManagedInstallAdapterFactory implements ItemViewFactory<SoftwareInfo> {
    public ManagedInstallAdapterFactory() {}
    
    @Override
    public ItemViewFactory.ItemViewHolder<SoftwareInfo> createHolder(View view) {
      return new ManagedInstallListFragment.ManagedInstallHolder(view);
    }
    
    @Override
    public View createView(ViewGroup parent) {
      // attachToRoot is false, so the list container adds the row rather than the inflater;
      // getActivity() must be non-null here, so the fragment has to be attached.
      return ManagedInstallListFragment.this.getActivity().getLayoutInflater().inflate(com.kace.k1mobile.R.layout.item_managed_installations, parent, false);
    }
  }
  
  /**
   * Inner (non-static) class, so bind can reach the outer fragment's getString(...) for string resources.
   */
  public class ManagedInstallHolder implements ItemViewFactory.ItemViewHolder<SoftwareInfo> {
    @BindView(com.kace.k1mobile.R.id.managedInstallationName)
    public TextView nameView;
    
    @BindView(com.kace.k1mobile.R.id.managedInstallationSwPublisher)
    public TextView swPublisher;
    
    @BindView(com.kace.k1mobile.R.id.managedInstallationSwVersion)
    public TextView swVersion;
    
    public ManagedInstallHolder(View view) {
      // Fills the three @BindView fields through the generated
      // ManagedInstallListFragment$ManagedInstallHolder_ViewBinding.
      ButterKnife.bind(this, view);
    }
    
    @Override
    public void bind(SoftwareInfo info) {
      this.nameView.setText(info.displayName);
      TextView textView = this.swVersion;
      String version = info.version;
      // An empty version string shows the localized none text instead of a blank; for example
      // version "" shows that resource, while "2.1" is shown unchanged.
      textView.setText(version.isEmpty() ? ManagedInstallListFragment.this.getString(com.kace.k1mobile.R.string.none) : version);
      this.swPublisher.setText(info.publisher);
    }
    
    @Override
    public void unbind() {
      // Blanks all three fields so the row shows no text from the previous entry until bind runs
      // again.
      this.nameView.setText("");
      this.swVersion.setText("");
      this.swPublisher.setText("");
    }
  }
}
