/*
 * Lists tickets, drawing each row with a holder that TicketHolderFactory creates. A row shows the
 * ticket's display name, colored by priority; an age label holding the value of the field named by
 * savedState.text; and a details line made of the ticket id plus those of four fixed fields that
 * the ticket's queue settings mark visible. Queue settings arrive through setTickets, keyed by the
 * tickets' hdQueueId, and bind changes nothing for a ticket that has no entry there.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import java.util.List;
import java.util.Map;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

import kotlin.text.StringsKt;

import app.model2.Ticket;
import app.model2.TicketSettings;

/**
 * A list fragment to summarize and populate a list with the available tickets.
 */
public final class TicketListFragment extends AbstractEntityListFragment<Ticket> {
    /**
     * Starts as an empty map, so lookups in bind return null instead of failing before setTickets
     * is called.
     */
    public Map<Long, TicketSettings> mTicketsById = kotlin.collections.MapsKt.emptyMap();

    @Override
    public ItemViewFactory<Ticket> createViewFactory() {
        return new TicketHolderFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Applies the light background to the view the base class built.
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
        return view;
    }

    public final class TicketHolderFactory implements ItemViewFactory<Ticket> {

        @Override
        public ItemViewFactory.ItemViewHolder<Ticket> createHolder(View itemView) {
            return new TicketSummaryHolder(itemView);
        }

        @Override
        public View createView(ViewGroup parent) {
            // Inflated against the parent for its layout params but not attached, so the list adds
            // the row itself.
            View view = getLayoutInflater().inflate(R.layout.item_tickets, parent, false);
            return view;
        }
    }

    /**
     * Raw ItemViewHolder type, so bind receives Object and casts it to Ticket.
     */
    public final class TicketSummaryHolder implements ItemViewFactory.ItemViewHolder {
        @BindView(R.id.tickettitle)
        public TextView titleView;
        @BindView(R.id.ticketdetails)
        public TextView detailsView;
        @BindView(R.id.ticketage)
        public TextView ageView;

        public TicketSummaryHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(Object item) {
            Ticket ticket = (Ticket) item;
            // With no settings for this ticket's hdQueueId the row is skipped, so its views keep
            // their previous text.
            TicketSettings ticketSettings = mTicketsById.get(ticket.hdQueueId);
            if (ticketSettings != null) {
                // The ticket id is always the first segment of the details line.
                List<String> fields = kotlin.collections.CollectionsKt.mutableListOf(new String[]{String.valueOf(ticket.id)});

                Iterable<String> fieldsToPrint = kotlin.collections.ArraysKt.asIterable(new String[]{
                  "owner.full_name",
                  "submitter.full_name",
                  "due_date",
                  "status.combined"});

                for (String field : fieldsToPrint) {
                    // The settings key is the text before the first dot, so "owner.full_name"
                    // looks up "owner" and "due_date" looks up itself.
                    String customFieldKey = (String) kotlin.collections.CollectionsKt.first(
                      StringsKt.split(field, new String[]{"."}, false, 0));
                    TicketSettings.CustomField display = ticketSettings.customFields.get(
                      customFieldKey);
                    // A field counts as visible only when the settings hold an entry for its key
                    // whose visibility is non-null and not HIDDEN.
                    boolean fieldVisible = display != null && display.visibility != null
                      && display.visibility != TicketSettings.FieldVisibility.HIDDEN;

                    String value = ticket.getDisplayValue(field);
                    // Fields that match the areEqual check against savedState.text are dropped,
                    // because ageView shows the sort key's value. Empty values are dropped so no
                    // blank segments sit between separators.
                    fieldVisible = fieldVisible
                            && !kotlin.jvm.internal.Intrinsics.areEqual(field, savedState.text)
                            && (value.length() > 0);

                    if (fieldVisible) {
                        fields.add(value);
                    }
                }
                if (detailsView != null) {
                    // Joins with " | ", with no prefix or suffix and a limit of -1, so nothing is
                    // truncated; id 42 with only a status of "Open" visible gives "42 | Open".
                    detailsView.setText(kotlin.collections.CollectionsKt.joinToString(fields, " | ", "", "", -1, "...", null));
                }
                if (ageView != null) {
                    // The age label shows the field named by savedState.text, the same field left
                    // out of the details line.
                    String customAgeKey = savedState.text;
                    ageView.setText(ticket.getDisplayValue(customAgeKey));
                }

                if (titleView != null) {
                    titleView.setText(ticket.displayName);
                }
                if (titleView != null) {
                    TicketSettings.Priority priority = ticket.priority;
                    String color = "";
                    if (priority != null) {
                        color = priority.color;
                        if (color == null) color = "";
                    }
                    // A missing priority or a null color looks up the empty key; a key with no
                    // entry in the color map gives black.
                    Integer colorResource = Ticket.Companion.getColorMap().get(color);
                    titleView.setTextColor(colorResource != null ? colorResource : Color.BLACK);
                }
            }
        }

        /**
         * Clears the title and details and puts the in-progress text in the age label until the
         * next bind.
         */
        @Override
        public void unbind() {
            if (detailsView != null) {
                detailsView.setText("");
            }
            if (titleView != null) {
                titleView.setText("");
            }
            if (ageView != null) {
                ageView.setText(R.string.item_in_progress);
            }
        }
    }

    public final void setTickets(Map<Long, TicketSettings> queues) {
        // Null becomes an empty map, so bind's lookup never runs against a null map.
        this.mTicketsById = queues == null ? kotlin.collections.MapsKt.emptyMap() : queues;
    }
}
