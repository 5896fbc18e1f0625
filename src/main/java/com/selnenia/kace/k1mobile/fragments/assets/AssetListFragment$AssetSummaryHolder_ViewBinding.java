/*
 * Fills the five views of an asset list row holder with optional findViewById lookups, so a
 * missing id leaves its field null rather than failing. The holder's bind checks each field for
 * null before using it.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class AssetListFragment$AssetSummaryHolder_ViewBinding implements Unbinder {
  public AssetListFragment$AssetSummaryHolder_ViewBinding(AssetListFragment.AssetSummaryHolder target, View source) {
    target.nameView = Utils.castView(source.findViewById(R.id.name), R.id.name, "field 'nameView'", TextView.class);

    target.detailsView = Utils.castView(source.findViewById(R.id.details), R.id.details, "field 'detailsView'", TextView.class);

    target.chevron = Utils.castView(source.findViewById(R.id.rightHandImage), R.id.rightHandImage, "field 'chevron'", ImageView.class);

    target.archiveStatus = Utils.castView(source.findViewById(R.id.leftHandImage), R.id.leftHandImage, "field 'archiveStatus'", ImageView.class);

    target.locationView = Utils.castView(source.findViewById(R.id.location), R.id.location, "field 'locationView'", TextView.class);
  }

  /**
   * Holds no holder reference, so unbinding leaves the fields untouched.
   */
  @Override
  public void unbind() {
  }
}
