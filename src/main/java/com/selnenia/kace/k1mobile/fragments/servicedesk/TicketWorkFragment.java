/*
 * Shows the work-time entries logged on a service-desk ticket and lets the user draft one new
 * entry with a date, start and end times, adjustment hours and a note. bindTicket takes the ticket
 * from detailListener and either draws the ticket's notes as entry rows or fetches the entries
 * through a TicketWorkSaveCallback carrying a WorkSaveRequest. Picker events, text watchers and
 * delete taps change WorkState; pushWorkItem and the delete handler then hand a cloned Ticket2
 * back through detailListener.setTicket. WorkState is saved in the Bundle under its KEY, so the
 * picker flags, the draft and the removed ids survive recreation.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.DatePickerPickerInputValueItemView;
import com.selnenia.kace.k1mobile.ui.item.EditTextItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.TimePickerPickerInputValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import app.servicedesk.ui.ScrollingWebFragment;
import app.callback.HostedRequestTask;
import app.callback.TypedMarker;
import app.model2.AccessPermissions.AccessLevel;
import app.model2.NodeListRemote;
import app.model2.ResultHolder;
import app.model2.ScheduleItem;
import app.model2.SearchCriteria;
import app.model2.Ticket2;
import app.model2.TimeOfDay;
import events.DateChangedEvent;
import events.DatePickerDismissEvent;
import events.PickerHideEvent;
import events.TicketBoundEvent;
import events.TicketLoadedEvent;
import events.TimeChangedEvent;
import events.TimeFieldFocusEvent;
import request.ApiRequest;
import app.util.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TicketWorkFragment extends ScrollingWebFragment
{
    /**
     * Holder of the view binding for a single work entry...
     */
    public class TicketWorkHolder
    {
        /**
         * Work date value Holder text view...
         */
        @BindView(R.id.workDateValue)
        public TextView workDateValue;

        /**
         * Work start value Holder text view...
         */
        @BindView(R.id.workStartValue)
        public TextView workStartValue;

        /**
         * Work stop value Holder text view...
         */
        @BindView(R.id.workStopValue)
        public TextView workStopValue;

        /**
         * Work adjustments text view...
         */
        @BindView(R.id.workAdjValue)
        public TextView workAdjValue;

        /**
         * Work note text view...
         */
        @BindView(R.id.workNoteValue)
        public TextView workNoteValue;

        /**
         * User Name text view...
         */
        @BindView(R.id.userName)
        public TextView userName;

        /**
         * Delete Icon image view...
         */
        @BindView(R.id.deleteIcon)
        public ImageView deleteIcon;
        /**
         * The work item...
         */
        public ScheduleItem workItem;

        /**
         * Constructor
         *
         */
        public TicketWorkHolder(View itemView)
        {
            // workItem is not a bound field; showWorkItems sets it right after construction.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The request a work-entry fetch is made for: the fragment to redraw and the ticket whose
     * entries were asked for. TicketWorkSaveCallback reads both back.
     */
    public static class WorkSaveRequest implements TypedMarker<NodeListRemote>
    {
        public final TicketWorkFragment fragment;
        public final Ticket2 ticket;

        public WorkSaveRequest(TicketWorkFragment fragment, Ticket2 ticket)
        {
            this.fragment = fragment;
            this.ticket = ticket;
        }
    }

    /**
     * Class for the app state...
     */
    public static class WorkState implements Serializable
    {
        /**
         * The current appMode...
         */
        public AccessLevel mode = AccessLevel.Hide;

        /**
         * Key for app state...
         */
        public static final String KEY = "com.selnenia.kace.k1mobile.fragments.servicedesk.TicketWorkFragment.AppState";

        /**
         * The new work item being edited...
         */
        public ScheduleItem workItem;

        /**
         * What work items / id's the user
         * has marked as deleted...
         */
        public Set<Long> removedIds =
            new TreeSet<Long>();

        /**
         * Set when the date field is tapped; a later DatePickerDismissEvent turns it into
         * showDatePicker.
         */
        public boolean selectingDate = false;

        /**
         * Set by selectStartWorkTime; TimeFieldFocusEvent turns it into showStartPicker.
         */
        public boolean selectingStart = false;

        /**
         * Set by selectEndWorkTime; TimeFieldFocusEvent turns it into showEndPicker when
         * selectingStart is false.
         */
        public boolean selectingEnd = false;

        /**
         * True while the date picker counts as open; onStart reopens it after recreation, and
         * PickerHideEvent clears it.
         */
        public boolean showDatePicker = false;

        /**
         * Also decides which draft time a TimeChangedEvent writes: start when true, end otherwise.
         */
        public boolean showStartPicker = false;

        public boolean showEndPicker = false;

        /**
         * Sum of computeHours over the rows drawn by showWorkItems, skipping removed ids; the
         * draft and later removals appear only as a delta beside it.
         */
        public double totalHours = 0.0f;

        /**
         * Note text seen at the previous noteSaveTask run; a run that finds the same text pushes
         * the draft.
         */
        public String lastNote = "";

        /**
         * Cache key of the user-list request started in onResume.
         */
        public String requestId;

        public WorkState()
        {

        }

    }

    /**
     * The Saved application state...
     */
    public WorkState workState = new WorkState();

    /**
     * The current IView data map holder...
     */
    public Map<Integer, View> itemViews = new HashMap<Integer, View>();

    /**
     * The modified date item works...
     */
    @BindView(R.id.modifiedDateWork)
    public DatePickerPickerInputValueItemView mModifiedDate;

    /**
     * The start work time item view...
     */
    @BindView(R.id.startWorkTime)
    public TimePickerPickerInputValueItemView mStartTime;

    /**
     * The end work time item view...
     */
    @BindView(R.id.endWorkTime)
    public TimePickerPickerInputValueItemView mEndTime;

    /**
     * Shows totalHours alone, or as "total + delta" or "total - delta", as written by
     * updateTotalHours.
     */
    @BindView(R.id.totalHours)
    public ValueItemView mTotalHoursItem;

    /**
     * Its text is parsed into the draft's durationHours by the watcher added in onStart.
     */
    @BindView(R.id.adjustmentHours)
    public EditTextItemView mAdjustmentsHours;

    /**
     * Created work note value.
     */
    @BindView(R.id.workNote)
    public EditTextItemView mWorkNote;

    /**
     * The new work component...
     */
    @BindView(R.id.ticketAddNewWork)
    public ImageItemView mNewWorkItem;

    /**
     * New work details
     */
    @BindView(R.id.newWorkDetails)
    public LinearLayout mNewWorkDetails;

    /**
     * The main ticket work group container... where we dynamically add the work items...
     */
    @BindView(R.id.ticketWorkGroup)
    public LinearLayout mTicketWorkGroup;

    /**
     * The current ticket...
     */
    public Ticket2 ticket = null;

    /**
     * Created in onCreate and handed to the user-list request in onResume.
     */
    public HostedRequestTask<ResultHolder> loaderCallbacks = null;

    /**
     * Hidden by default...
     */
    public AccessLevel defaultMode = AccessLevel.Hide;

    // We need one of these... to save our notes as we take 'em bro...
    public Handler handler = new Handler();

    /**
     * True once the text watchers are on the current views; cleared when the views are destroyed.
     */
    private boolean textWatchersAdded = false;
    /**
     * Each note keystroke reposts this one second out. A run that finds the note unchanged since
     * the previous run copies it into the draft label and pushes the draft; otherwise it stores
     * the text and reposts itself. Example: typing "ab" and pausing; the first run sees "" versus
     * "ab", stores "ab" and reposts, and the next run a second later matches and pushes.
     */
    public Runnable noteSaveTask = new Runnable()
    {
        @Override
        public void run()
        {

            String text = mWorkNote.getValue();
            if (workState.lastNote.equals(text))
            {
                // Stop working
                if (workState.workItem != null)
                {
                    // The label is copied whenever a work item exists; pushWorkItem runs either
                    // way.
                    workState.workItem.label = mWorkNote.getValue();
                }
                pushWorkItem();

            }
            else
            {
                workState.lastNote = text;
                // Removing before reposting keeps at most one run pending.
                handler.removeCallbacks(noteSaveTask);
                handler.postDelayed(noteSaveTask, 1000);
            }

        }
    };

    @Override
    public ViewGroup getContentGroup()
    {
        return null;
    }

    /**
     * Make sure we're good to go...
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This callback handles the user-list request that onResume starts each time the fragment
        // resumes.
        loaderCallbacks = new TicketWorkLoadCallback(this, getActivity(), 2);
        // The ticket arrives as the sticky TicketLoadedEvent the ticket view posts when it binds.
        stickyRegistered = true;
    }

    /**
     * Configure me bro...
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A fresh start takes defaultMode. A restore reads WorkState back and redraws only when a
        // ticket is already held; otherwise a ticket event supplies it later.
        if (savedInstanceState == null)
        {
            workState = new WorkState();
            workState.mode = defaultMode;
        }
        else
        {
            // Matches the putSerializable in onSaveInstanceState, which uses the same KEY.
            workState = (WorkState) savedInstanceState.getSerializable(WorkState.KEY);
            if (ticket != null)
            {
                loadTicket(ticket);
            }
        }
    }

    /**
     * Create the view...
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        View content = inflater.inflate(R.layout.fragment_ticket_work, container, false);
        ButterKnife.bind(this, content);
        // The tag records whether the new-work panel is expanded; false here means collapsed, and
        // addNewWorkButtonPressed reads it to toggle.
        this.mNewWorkItem.setTag(false);

        // Set the input type on the component
        this.mAdjustmentsHours.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED |
            InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        return content;
    }

    /**
     * Render the passed data...
     */
    @Override
    public String renderHtml(SearchCriteria data)
    {
        return "";
    }

    /**
     * Load away with the ticket
     *
     * @param theTicket
     */
    public void loadTicket(Ticket2 theTicket)
    {
        // Load the fields...
        ticket = theTicket;
        this.mNewWorkItem.setActionable(true);
        // Outside Write mode the add button is hidden, so no draft can be started from it.
        if (workState.mode != AccessLevel.Write)
        {
            mNewWorkItem.setVisibility(View.GONE);
        }

        bindTicket(theTicket);
    }

    /**
     * Bind the ticket work field
     *
     * @param theTicket
     */
    public void bindTicket(Ticket2 theTicket)
    {
        // removedIds is refilled from the ticket, where the delete handler stores them, so
        // deletions survive a rebind.
        ticket = theTicket;

        // Don't lose the removes...
        workState.removedIds.clear();
        workState.removedIds.addAll(theTicket.removedWorkIds);

        ScheduleItem workItem = null;
        if (theTicket.workflow != null)
        {
            // The draft is a clone, so edits to it leave the ticket's workflow untouched;
            // pushWorkItem compares the two with equals to decide whether to send.
            workItem = (ScheduleItem) ((ScheduleItem) theTicket.workflow).clone();
        }
        workState.workItem = workItem;
        bindWorkItem((ScheduleItem) theTicket.workflow);
        // Notes already on the ticket are drawn at once. Otherwise entries are fetched only for
        // the ticket detailListener currently holds, and only when its id is nonzero.
        if (theTicket.notes != null)
        {
            showWorkItems(theTicket.notes, theTicket.removedWorkIds);
        }
        else if (this.detailListener != null && theTicket.equals(this.detailListener.getTicket()))
        {
            TypedMarker<NodeListRemote> markerType
                = new WorkSaveRequest(this, theTicket);
            if (theTicket.id != 0l)
            {
                theTicket.notes = null;
                if (getActivity() != null && detailListener != null)
                {
                    // sessionStore builds the request around this callback, and the task runner
                    // executes it under the request's own cache key.
                    final TicketWorkSaveCallback callbacks = new TicketWorkSaveCallback(this,
                        getActivity(), 2, markerType);
                    ApiRequest request =
                        K1MobileApplication.sessionStore.fetchWorkItems(theTicket.id, callbacks);

                    getTaskRunner().execute(request, request.getCacheKey(),
                        5000L, callbacks);
                }
            }

        }

    }

    /**
     * Dynamically create EACH of the items...
     *
     * @param notes
     * @param removeIds The removed entries, grr...
     */
    public void showWorkItems(List<ScheduleItem> notes, Set<Long> removeIds)
    {
        //<editor-fold desc="Dynamically create the work items from the list...">

        // We've dumped it all...
        mTicketWorkGroup.setVisibility(View.VISIBLE);
        // Clearing the rows and resetting totalHours makes every call a full redraw, so repeated
        // binds neither duplicate rows nor double-count hours.
        mTicketWorkGroup.removeAllViews();
        workState.totalHours = 0.0f;
        Activity activity = getActivity();

        if (notes != null && activity != null)
        {
            // For each work item...
            Integer workId = 0;
            if (notes.size() > 0)
            {
                for (ScheduleItem item : notes)
                {
                    // Skip the removed items...
                    if (removeIds.contains(item.id))
                    {
                        continue;
                    }

                    View entry =
                        activity.getLayoutInflater()
                            .inflate(R.layout.item_ticket_work,
                                null);

                    // The row's tag is the entry's Long id, which the delete handler reads back to
                    // record the removal.
                    entry.setTag(item.id);
                    TicketWorkHolder holder = new TicketWorkHolder(entry);
                    holder.workItem = item;
                    holder.workDateValue.setText(DateUtils.formatDay(item.startDate));
                    holder.workStartValue.setText(holder.workItem.startTime.toString());
                    holder.workStopValue.setText(holder.workItem.endTime.toString());

                    holder.workAdjValue.setText(Double.toString(holder.workItem.durationHours));
                    holder.workNoteValue.setText(holder.workItem.label);

                    if (holder.workItem.assignedItem == null)
                    {
                        holder.userName.setText("");
                    }
                    else
                    {
                        holder.userName.setText(holder.workItem.assignedItem.displayName);
                    }

                    // itemViews is keyed by draw position starting at 0, so a redraw overwrites
                    // the keys of the previous draw.
                    itemViews.put(workId, entry);

                    holder.deleteIcon.setTag(workId);

                    // Remove the entry when its delete icon is tapped...
                    holder.deleteIcon.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View theView)
                        {
                            // The lookup runs icon tag (position) to row in itemViews to row tag
                            // (entry id). Example: tapping the second row's icon gives tag 1;
                            // itemViews.get(1) returns the row tagged 42L, and 42 joins
                            // removedIds. The ticket is resent only when its removed set differs,
                            // and the row is removed in either case.
                            Object workId = theView.getTag();
                            if (workId != null && workId instanceof Integer)
                            {
                                Integer id = (Integer) workId;
                                View target = itemViews.get(id);
                                if (target != null)
                                {
                                    Object noteId = target.getTag();
                                    if (noteId != null && noteId instanceof Long)
                                    {
                                        Long value = (Long) noteId;
                                        workState.removedIds.add(value);
                                        if (detailListener != null)
                                        {
                                            Ticket2 tempTicket2 = detailListener.getTicket();
                                            if (tempTicket2 != null
                                                && workState.removedIds.size() > 0)
                                            {
                                                if (!tempTicket2.removedWorkIds
                                                    .equals(workState.removedIds))
                                                {
                                                    // Update the ticket...
                                                    tempTicket2 = (Ticket2) tempTicket2.clone();
                                                    // A new TreeSet copy keeps later changes to
                                                    // workState.removedIds out of the ticket's set.
                                                    tempTicket2.removedWorkIds =
                                                        new TreeSet<Long>(workState.removedIds);
                                                    detailListener.setTicket(tempTicket2);
                                                    // totalHours itself is not reduced here;
                                                    // updateTotalHours shows the removal as a subtracted
                                                    // delta.
                                                    updateTotalHours();
                                                }
                                            }
                                        }
                                        mTicketWorkGroup.removeView(target);
                                    }
                                }
                            }
                        }
                    });

                    mTicketWorkGroup.addView(entry);
                    // Compute the hours
                    workState.totalHours += computeHours(item);
                    int newNoteId = workId;
                    newNoteId++;
                    workId = newNoteId;
                }
            }
        }

        mTotalHoursItem.setValue(String.format("%.2f", workState.totalHours));

        // Replaces the plain total with the "total ± delta" form when a draft or removals exist.
        updateTotalHours();
        //</editor-fold>
    }

    /**
     * @param item
     * @return The hours amount on this item...
     */
    public final float computeHours(ScheduleItem item)
    {
        // Hours are the clock span in decimal hours plus the adjustment. Example: 9:30 to 17:15
        // with durationHours 0.5 gives 9.5, 17.25 and 0.5, so 8.25. There is no wrap past
        // midnight: 23:00 to 1:00 gives -22 plus the adjustment. Both times must be non-null.
        float notesAmount;
        float start = item.startTime.hour + item.startTime.minute / 60f;
        float stop = item.endTime.hour + item.endTime.minute / 60f;

        notesAmount = (float) (item.durationHours + (stop - start));
        return notesAmount;
    }

    /**
     * Save the application state...
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (workState.workItem != null)
        {
            // The live note is copied in because the debounced save may not have run yet.
            workState.workItem.label = mWorkNote.getValue();
        }
        outState.putSerializable(WorkState.KEY, workState);
    }

    /**
     * Start monitoring all of what we need yo...
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // The watchers stay on the views until they are destroyed, so they are added once per view.
        if (!textWatchersAdded)
        {
            textWatchersAdded = true;
            // Empty or unparsable text counts as 0; e.g. a lone "-" typed before a negative number
            // throws NumberFormatException and leaves adj at 0.
            this.mAdjustmentsHours.addTextWatcher(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable aValue)
                {
                    String value = aValue.toString();
                    double adj = 0.0f;
                    try
                    {
                        adj = Double.valueOf(value);
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                    // This writes into the draft, so it relies on workState.workItem being set
                    // whenever this field's text changes.
                    workState.workItem.durationHours = adj;
                    updateTotalHours();
                    pushWorkItem();
                }
            });
            this.mWorkNote.addTextWatcher(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    s.toString();
                    // Each edit cancels the pending save and schedules a new one, so noteSaveTask
                    // runs only once typing pauses for a second.
                    handler.removeCallbacks(noteSaveTask);
                    handler.postDelayed(noteSaveTask, 1000);
                }
            });
        }
        // Set the pickers to display where they need to or wahtever...
        if (workState.showDatePicker)
        {
            // Reopens the date picker that was open when state was saved by clicking its field 250
            // ms later.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mModifiedDate.performClick();
                }
            }, 250);
        }

        if (workState.showStartPicker)
        {
            // Same for the start-time picker.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mStartTime.performClick();
                }
            }, 250);
        }

        if (workState.showEndPicker)
        {
            // Same for the end-time picker.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mEndTime.performClick();
                }
            }, 250);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume requests the user list with the arguments shown through loaderCallbacks,
        // and the request's cache key doubles as the task key stored in requestId.
        ApiRequest tempRequest =
            K1MobileApplication.sessionStore.getUsers(0, -1, "", "", "", "",
                loaderCallbacks);
        this.workState.requestId = tempRequest.getCacheKey();
        getTaskRunner().execute(tempRequest, workState.requestId, 86400000L, loaderCallbacks);
    }

    /**
     * Forget the work entry views...
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // These views belong to the destroyed layout. Resetting the flag makes onStart add the
        // watchers to the newly inflated fields.
        itemViews.clear();
        textWatchersAdded = false;
    }

    //<editor-fold desc="EventBus filters">
    /**
     * Fired when the user adjusts the date...
     *
     * @param theEvent
     */
    public void onEvent(DateChangedEvent theEvent)
    {
        // getInstance keeps the current time of day; only year, month and day are replaced, with
        // month zero-based as Calendar expects. The draft must exist.
        Calendar value = Calendar.getInstance();
        value.set(theEvent.year, theEvent.month, theEvent.day);
        workState.workItem.startDate = value.getTime();
        mModifiedDate.setValue(DateUtils.formatDay(workState.workItem.startDate));
        updateTotalHours();
        pushWorkItem();

    }

    /**
     * Fired when the time changes...
     *
     * @param aEvent
     */
    public void onEvent(TimeChangedEvent aEvent)
    {
        TimeOfDay time = aEvent.time;
        time.toString();
        ValueItemView temp = mEndTime;
        ScheduleItem tempItem = workState.workItem;
        // The target is chosen by showStartPicker alone: with the start picker open the time
        // becomes the start, and in every other case it becomes the end.
        if (workState.showStartPicker)
        {
            tempItem.startTime = time;
            temp = mStartTime;
        }
        else
        {
            tempItem.endTime = time;
        }
        temp.setValue(time.toString());
        pushWorkItem();
        updateTotalHours();
    }

    /**
     * Loads the current ticket when its work is loaded...
     *
     * @param tweEvent
     */
    public void onEventMainThread(TicketBoundEvent tweEvent)
    {
        // Rebinds only, without loadTicket's add-button check; the ticket is always read from
        // detailListener rather than from the event.
        if (this.detailListener != null)
        {
            Ticket2 tempTicket = this.detailListener.getTicket();
            if (tempTicket != null)
            {
                bindTicket(tempTicket);
            }
        }
    }

    /**
     * Loads the current ticket on the main thread...
     *
     * @param tlEvent
     */
    public void onEventMainThread(TicketLoadedEvent tlEvent)
    {
        if (this.detailListener != null)
        {
            // Runs loadTicket, which also applies the Write-mode check to the add button before
            // binding.
            Ticket2 tempTicket = this.detailListener.getTicket();
            if (tempTicket != null)
            {
                loadTicket(tempTicket);
            }
        }
    }

    /**
     * Marks the date field as showing its picker...
     * @param pdEvent The event...
     */
    public void onEvent(DatePickerDismissEvent pdEvent)
    {
        // Second step of a two-step open: the tap set selectingDate, and this event marks the
        // picker open, so it acts only when the date field was the last one tapped.
        if (workState.selectingDate)
        {
            workState.selectingDate = false;
            workState.showDatePicker = true;
            this.mModifiedDate.setUnderline(true);

        }
    }

    /**
     * Called to hide all menus...
     * @param theEvent
     */
    public void onEvent(PickerHideEvent theEvent)
    {
        // Clears every picker flag, so onStart reopens nothing afterwards.
        this.mModifiedDate.setUnderline(false);
        this.mStartTime.setUnderline(false);
        this.mEndTime.setUnderline(false);
        workState.showDatePicker = false;
        workState.showStartPicker = false;
        workState.showEndPicker = false;
    }

    /**
     * Marks the selected time field as showing its picker...
     *
     */
    public void onEvent(TimeFieldFocusEvent event)
    {
        // At most one selecting flag is true after the select handlers run, so start is checked
        // first and end only otherwise.
        if (workState.selectingStart)
        {
            workState.selectingStart = false;
            workState.showStartPicker = true;
            this.mStartTime.setUnderline(true);
        }
        else if (workState.selectingEnd)
        {
            workState.selectingEnd = false;
            workState.showEndPicker = true;
            this.mEndTime.setUnderline(true);
        }
    }
    //</editor-fold>

    //<editor-fold desc="View handlers">

    /**
     * Configure the new work item...
     *
     * @param theView
     */
    @OnClick public void addNewWorkButtonPressed(View theView)
    {
        theView.requestFocus();
        Object tag = mNewWorkItem.getTag();
        boolean visible = false;
        if (tag != null)
        {
            visible = (Boolean) mNewWorkItem.getTag();
        }
        // When collapsed (tag false), it keeps or creates a draft and expands by passing false;
        // when expanded, it drops the draft and collapses by passing true. bindWorkItem then fills
        // the fields, and pushWorkItem sends the change, so collapsing sets the ticket's workflow
        // to null.
        if (!visible)
        {
            visible = false;
            if (workState.workItem == null)
            {
                workState.workItem = new ScheduleItem();
            }
        }
        else
        {
            visible = true;
            workState.workItem = null;
        }

        setWorkDetailsVisible(visible);
        updateTotalHours();
        bindWorkItem(workState.workItem);
        pushWorkItem();

    }

    /**
     * Collapse (true) or expand (false) the new work details...
     *
     * @param visible
     */
    public final void setWorkDetailsVisible(boolean visible)
    {
        // The parameter is inverted: true collapses and sets the tag false, while false expands
        // and sets the tag true, ready for the next button press.
        if (visible)
        {
            mNewWorkItem.setTag(false);
            mNewWorkItem.setImage(R.drawable.icon_add);
            mNewWorkDetails.setVisibility(View.GONE);

        }
        else
        {

            mNewWorkItem.setTag(true);
            this.mNewWorkItem.setImage(R.drawable.icon_remove);
            mNewWorkDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Select the adjustment Hours...
     *
     * @param theView
     */
    @OnClick public void selectAdjustmentHours(View theView)
    {
        theView.requestFocus();
    }

    /**
     * Bind a new work item (maybe attached to a ticket)
     *
     * @param newWorkItem
     */
    public final void bindWorkItem(ScheduleItem newWorkItem)
    {
        // null only collapses the panel and leaves the field text as it was; a draft expands it
        // and copies all five values, so its times must be non-null.
        if (newWorkItem == null)
        {
            setWorkDetailsVisible(true);
        }
        else
        {
            setWorkDetailsVisible(false);
            this.mModifiedDate.setValue(DateUtils.formatDay(newWorkItem.startDate));
            this.mStartTime.setValue(newWorkItem.startTime.toString());
            this.mEndTime.setValue(newWorkItem.endTime.toString());
            this.mAdjustmentsHours.setValue(Double.toString(newWorkItem.durationHours));
            this.mWorkNote.setValue(newWorkItem.label);
            updateTotalHours();
        }
    }

    /**
     * Update the total hours
     */
    public final void updateTotalHours()
    {
        //<editor-fold desc="updateTotalHours">
        float workHoursValue = 0.0f;
        // The delta is the draft's hours minus the hours of the detailListener ticket's notes
        // whose ids are in removedIds; ids not found there subtract nothing. Example: totalHours
        // 6.00 with a 1.50 h draft shows "6.00 + 1.50"; a removed 2.00 h entry and no draft shows
        // "6.00 - 2.00".
        if (workState.workItem != null)
        {
            workHoursValue = computeHours(workState.workItem);
        }

        // Subtract the removed entries...
        if (!workState.removedIds.isEmpty())
        {
            if (this.detailListener != null)
            {
                Ticket2 tempTicket = detailListener.getTicket();
                if (tempTicket != null)
                {
                    if (tempTicket.notes != null)
                    {
                        for (ScheduleItem item : tempTicket.notes)
                        {
                            if (workState.removedIds.contains(item.id))
                            {
                                workHoursValue -= computeHours(item);
                            }
                        }
                    }
                }
            }

        }

        // Set the deltas
        if (workState.workItem == null && workState.removedIds.isEmpty())
        {
            // With neither a draft nor removals, the plain total is shown.
            this.mTotalHoursItem.setValue(String.format("%.2f", workState.totalHours));
        }
        else
        {
            String format = "";
            // A zero delta still shows as "+ 0.00" while a draft or removal exists.
            if (workHoursValue >= 0)
            {
                format = String.format("%.2f + %.2f", workState.totalHours, workHoursValue);
            }
            else
            {
                // Format with the new number..
                format =
                    String.format("%.2f - %.2f", workState.totalHours, Math.abs(workHoursValue));
            }
            this.mTotalHoursItem.setValue(format);
        }

        //</editor-fold>

    }

    /**
     * The clock values...
     *
     * @param theView
     */
    @OnClick public void selectStartWorkTime(View theView)
    {
        // Each select handler sets exactly one selecting flag, which the later dismiss or focus
        // event turns into a picker-open flag.
        this.workState.selectingDate = false;
        this.workState.selectingStart = true;
        this.workState.selectingEnd = false;
    }

    /**
     * The clock values
     *
     * @param theView
     */
    @OnClick public void selectEndWorkTime(View theView)
    {
        this.workState.selectingDate = false;
        this.workState.selectingStart = false;
        this.workState.selectingEnd = true;
    }

    /**
     * Select the modified date work
     *
     * @param theView
     */
    @OnClick public void selectModifiedDateWork(View theView)
    {
        this.workState.selectingDate = true;
        this.workState.selectingStart = false;
        this.workState.selectingEnd = false;
    }

    /**
     * Select the note for editing...
     *
     * @param theView
     */
    @OnClick public void selectNote(View theView)
    {
        theView.requestFocus();
    }

    //</editor-fold>

    /**
     * Send up the work item when it differs from the ticket's one...
     */
    public void pushWorkItem()
    {
        //<editor-fold desc="pushWorkItem">
        if (this.detailListener != null)
        {
            Ticket2 temp = detailListener.getTicket();
            if (temp != null)
            {
                // The ticket is sent when it has no workflow or one not equal to the draft,
                // including when both are null. Cloning leaves the listener's current ticket
                // unchanged, and cloning the draft keeps later edits out of the sent copy.
                if (temp.workflow == null || !temp.workflow.equals(workState.workItem))
                {
                    // Update the ticket, not the original instance...
                    temp = (Ticket2) temp.clone();
                    temp.workflow = null;

                    if (this.workState.workItem != null)
                    {
                        temp.workflow = (ScheduleItem) this.workState.workItem.clone();
                    }

                    detailListener.setTicket(temp);
                }

            }
        }
    //</editor-fold>
    }
}
