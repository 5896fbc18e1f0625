/*
 * Fills a ServiceListFragment.ServiceNameHolder from one row view: nameView comes from
 * simpleListItemText as a TextView and imgView from rightArrow as an ImageView. Each lookup throws
 * when the id is absent or the view has the wrong type.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ServiceListFragment$ServiceNameHolder_ViewBinding implements Unbinder {
    public ServiceListFragment$ServiceNameHolder_ViewBinding(ServiceListFragment.ServiceNameHolder serviceNameHolder, View view) {
        serviceNameHolder.nameView = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.simpleListItemText, "field 'nameView'"), R.id.simpleListItemText, "field 'nameView'", TextView.class);
        serviceNameHolder.imgView = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.rightArrow, "field 'imgView'"), R.id.rightArrow, "field 'imgView'", ImageView.class);
    }

    /**
     * This is empty, so both fields stay set.
     */
    @Override
    public void unbind() {
    }
}
