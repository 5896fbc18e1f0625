/*
 * Shows an installed program's associated files as a list on a light background. The base list
 * fragment asks AssociatedFilesAdapter for row views and holders, and each AssociatedFileHolder
 * renders a LabelledId as its label plus its identifier shown as a byte count.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.LabelledId;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

public class InstalledProgramsAssociatedFilesFragment extends AbstractEntityListFragment<LabelledId> {
    @Override
    public ItemViewFactory<LabelledId> createViewFactory() {
        return new AssociatedFilesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
        return view;
    }

    /**
     * Inner class so bind can use the fragment's getString, which needs the fragment attached.
     */
    public class AssociatedFileHolder implements ItemViewFactory.ItemViewHolder<LabelledId>{

        @BindView(R.id.simpleListItemText)
        public TextView nameView;
        public AssociatedFileHolder(View view){
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(LabelledId item) {
            // For label "a.log" and identifier 2048 this gives "a.log (2048 ", the bytes string,
            // then ")".
            String pathSize = item.label  + " (" + item.identifier + " " +  getString(R.string.bytes)+")";
            nameView.setText(pathSize);

        }

        @Override
        public void unbind() {
            // Blanking the text keeps a reused row from showing the previous file.
            nameView.setText("");
        }
    }



    public class AssociatedFilesAdapter implements ItemViewFactory<LabelledId> {
        @Override
        public ItemViewFactory.ItemViewHolder<LabelledId> createHolder(View view) {
            return new AssociatedFileHolder(view);
        }

        @Override
        public View createView(ViewGroup parent) {
            // With attachToRoot false, parent only supplies layout parameters; the list adds the
            // row itself.
            return getActivity().getLayoutInflater().inflate(R.layout.item_simple_list, parent, false);
        }
    }
}
