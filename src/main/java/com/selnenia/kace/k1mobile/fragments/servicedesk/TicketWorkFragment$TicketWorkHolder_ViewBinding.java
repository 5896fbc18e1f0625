/*
 * Fills a TicketWorkHolder's view fields from one inflated work-entry row. For each field, the
 * constructor finds the child view in source by its id, casts it to the field's type and assigns
 * it. ButterKnife's Utils throw an exception naming the field when the id is missing or the view
 * has a different type.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class TicketWorkFragment$TicketWorkHolder_ViewBinding
    implements Unbinder
{
    /**
     * ButterKnife.bind(this, itemView) in the holder's constructor reaches this constructor, so
     * all seven fields are set before showWorkItems writes text into them.
     */
    public TicketWorkFragment$TicketWorkHolder_ViewBinding(TicketWorkFragment.TicketWorkHolder target,
        View source)
    {
        target.workDateValue =
            Utils.castView(
                Utils.findRequiredView(source, R.id.workDateValue, "field 'workDateValue'"),
                R.id.workDateValue,
                "field 'workDateValue'",
                TextView.class
            );
        target.workStartValue =
            Utils.castView(
                Utils.findRequiredView(source, R.id.workStartValue, "field 'workStartValue'"),
                R.id.workStartValue,
                "field 'workStartValue'",
                TextView.class
            );
        target.workStopValue =
            Utils.castView(
                Utils.findRequiredView(source, R.id.workStopValue, "field 'workStopValue'"),
                R.id.workStopValue,
                "field 'workStopValue'",
                TextView.class
            );
        target.workAdjValue =
            Utils.castView(
                Utils.findRequiredView(source, R.id.workAdjValue, "field 'workAdjValue'"),
                R.id.workAdjValue,
                "field 'workAdjValue'",
                TextView.class
            );
        target.workNoteValue =
            Utils.castView(
                Utils.findRequiredView(source, R.id.workNoteValue, "field 'workNoteValue'"),
                R.id.workNoteValue,
                "field 'workNoteValue'",
                TextView.class
            );
        target.userName =
            Utils.castView(Utils.findRequiredView(source, R.id.userName, "field 'userName'"),
                R.id.userName,
                "field 'userName'",
                TextView.class
            );
        // The delete icon is the only field cast to ImageView; the other six are TextViews.
        target.deleteIcon =
            Utils.castView(Utils.findRequiredView(source, R.id.deleteIcon, "field 'deleteIcon'"),
                R.id.deleteIcon,
                "field 'deleteIcon'",
                ImageView.class
            );
    }

    /**
     * Leaves the holder's fields pointing at their views; nothing is released here.
     */
    @Override
    public void unbind()
    {

    }
}
