package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.IdOnly;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

/**
 * Lists an installed program's licenses as IdOnly rows in the same simple list layout used for
 * associated files.
 */
public class InstalledProgramsLicensesFragment extends AbstractEntityListFragment<IdOnly> {
    @Override
    public ItemViewFactory<IdOnly> createViewFactory() {
        return new LicensesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
        return view;
    }

    public class LicensesAdapter implements ItemViewFactory<IdOnly> {
        @Override
        public ItemViewHolder<IdOnly> createHolder(View view) {
            return new LicenseHolder(view);
        }

        @Override
        public View createView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.item_simple_list, parent, false);
        }
    }

    public class LicenseHolder implements ItemViewFactory.ItemViewHolder<IdOnly>{
        @BindView(R.id.simpleListItemText)
        public TextView nameView;

        public LicenseHolder(View view){
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(IdOnly item) {
            // For example, label "Office" with idValue 12 reads "Office (12)". A null label is
            // concatenated as "null".
            String namePackage = item.label  + " (" + item.idValue + ")";
            nameView.setText(namePackage);
        }

        @Override
        public void unbind() {
            // Blanks the row on unbind so a reused view does not keep showing the previous
            // license.
            nameView.setText("");
        }
    }
}
