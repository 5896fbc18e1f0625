/*
 * Fills TicketOwnerHolder's single text view by looking up R.id.textView, throwing when that view
 * is absent, and casting it to TextView. The target must be non-null; unbind does nothing.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kace.k1mobile.R;

import java.util.Objects;

public class TicketOwnerListFragment$TicketOwnerHolder_ViewBinding implements Unbinder {

    public TicketOwnerListFragment$TicketOwnerHolder_ViewBinding(TicketOwnerListFragment$TicketOwnerHolder target, View source) {
        TextView textView = Utils.castView(Utils.findRequiredView(source, R.id.textView, "field 'textView'"), R.id.textView, "field 'textView'", TextView.class);
        Objects.requireNonNull(target);
        target.textView = textView;
    }

    @Override
    public void unbind() {
    }
}
