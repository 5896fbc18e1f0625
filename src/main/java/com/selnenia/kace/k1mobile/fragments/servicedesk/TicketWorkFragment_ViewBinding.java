/*
 * Wires TicketWorkFragment to its inflated layout. Each required view is found by id under the
 * source view, cast to its widget type and stored in a fragment field. Six of the nine views also
 * get a click listener that calls a fragment method with the clicked view. All binding happens in
 * the constructor, so the fields are set as soon as the binding object exists.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.DatePickerPickerInputValueItemView;
import com.selnenia.kace.k1mobile.ui.item.EditTextItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.TimePickerPickerInputValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TicketWorkFragment_ViewBinding implements Unbinder {
  public TicketWorkFragment_ViewBinding(final TicketWorkFragment target, View source) {
    // Reused for each view that needs both a field and a click handler, so each listener attaches
    // to the view just looked up.
    View view;
    // Butter Knife's findRequiredView throws if the id is absent from the layout; the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ticketAddNewWork, "field 'mNewWorkItem' and method 'addNewWorkButtonPressed'");
    // castView fails with a message naming the field when the found view is not an ImageItemView.
    target.mNewWorkItem = Utils.castView(view, R.id.ticketAddNewWork, "field 'mNewWorkItem'", ImageItemView.class);
    // DebouncingOnClickListener ignores further clicks until the main thread has finished with the
    // current one, so a quick double tap calls addNewWorkButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewWorkButtonPressed(v);
      }
    });
    // Views with no click handler are found and cast in one expression, without the shared
    // variable.
    target.mTotalHoursItem = Utils.castView(Utils.findRequiredView(source, R.id.totalHours, "field 'mTotalHoursItem'"), R.id.totalHours, "field 'mTotalHoursItem'", ValueItemView.class);
    target.mTicketWorkGroup = Utils.castView(Utils.findRequiredView(source, R.id.ticketWorkGroup, "field 'mTicketWorkGroup'"), R.id.ticketWorkGroup, "field 'mTicketWorkGroup'", LinearLayout.class);
    target.mNewWorkDetails = Utils.castView(Utils.findRequiredView(source, R.id.newWorkDetails, "field 'mNewWorkDetails'"), R.id.newWorkDetails, "field 'mNewWorkDetails'", LinearLayout.class);
    // The date item and the two time items that follow each route their clicks to their own
    // fragment method.
    view = Utils.findRequiredView(source, R.id.modifiedDateWork, "field 'mModifiedDate' and method 'selectModifiedDateWork'");
    target.mModifiedDate = Utils.castView(view, R.id.modifiedDateWork, "field 'mModifiedDate'", DatePickerPickerInputValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectModifiedDateWork(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.startWorkTime, "field 'mStartTime' and method 'selectStartWorkTime'");
    target.mStartTime = Utils.castView(view, R.id.startWorkTime, "field 'mStartTime'", TimePickerPickerInputValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectStartWorkTime(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.endWorkTime, "field 'mEndTime' and method 'selectEndWorkTime'");
    target.mEndTime = Utils.castView(view, R.id.endWorkTime, "field 'mEndTime'", TimePickerPickerInputValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectEndWorkTime(v);
      }
    });
    // Adjustment hours and the work note are edit-text items, yet a click on the whole item view
    // is also forwarded to the fragment.
    view = Utils.findRequiredView(source, R.id.adjustmentHours, "field 'mAdjustmentsHours' and method 'selectAdjustmentHours'");
    target.mAdjustmentsHours = Utils.castView(view, R.id.adjustmentHours, "field 'mAdjustmentsHours'", EditTextItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAdjustmentHours(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.workNote, "field 'mWorkNote' and method 'selectNote'");
    target.mWorkNote = Utils.castView(view, R.id.workNote, "field 'mWorkNote'", EditTextItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectNote(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
