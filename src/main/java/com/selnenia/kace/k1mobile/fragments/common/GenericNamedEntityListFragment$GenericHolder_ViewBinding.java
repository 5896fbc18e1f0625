/*
 * Generated binding for GenericHolder. The constructor finds the row's text and arrow views in the
 * given view with findRequiredView, checks their types and stores them in the holder's fields.
 * unbind() leaves those fields as they are.
 */
package com.selnenia.kace.k1mobile.fragments.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class GenericNamedEntityListFragment$GenericHolder_ViewBinding implements Unbinder {
    public GenericNamedEntityListFragment$GenericHolder_ViewBinding(GenericNamedEntityListFragment.GenericHolder target, View source) {
        target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.simpleListItemText, "field 'nameView'"), R.id.simpleListItemText, "field 'nameView'", TextView.class);
        target.arrowView = Utils.castView(Utils.findRequiredView(source, R.id.rightArrow, "field 'arrowView'"), R.id.rightArrow, "field 'arrowView'", ImageView.class);
    }

    public void unbind() {
    }
}
