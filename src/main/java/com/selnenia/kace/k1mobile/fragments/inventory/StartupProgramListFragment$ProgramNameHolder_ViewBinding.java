/*
 * Fills a StartupProgramListFragment.ProgramNameHolder from one row view: nameView comes from
 * simpleListItemText as a TextView and imgView from rightArrow as an ImageView. Each lookup throws
 * when the id is missing or the view has another type.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class StartupProgramListFragment$ProgramNameHolder_ViewBinding implements Unbinder {
    public StartupProgramListFragment$ProgramNameHolder_ViewBinding(StartupProgramListFragment.ProgramNameHolder programNameHolder, View view) {
        programNameHolder.nameView = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.simpleListItemText, "field 'nameView'"), R.id.simpleListItemText, "field 'nameView'", TextView.class);
        programNameHolder.imgView = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.rightArrow, "field 'imgView'"), R.id.rightArrow, "field 'imgView'", ImageView.class);
    }

    /**
     * This is empty, so both fields stay set.
     */
    @Override
    public void unbind() {
    }
}
