package com.selnenia.kace.k1mobile.fragments.alert;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.HostedRequestTask;
import kotlin.jvm.internal.Intrinsics;
import app.model2.AlertSeverities;
import app.model2.ItemSummary;
import app.ui.AbstractEntityListFragment;
import app.ui.EllipsisHelper;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;
import app.util.DateUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.kace.k1mobile.R;

/**
 * Alert summary list.
 */
public class AlertSummaryFragment extends AbstractEntityListFragment<ItemSummary> {
    
    /**
     * Summary holder for populating the list.
     */
    public class AlertSummaryHolder implements ItemViewFactory.ItemViewHolder {
        /**
         * Summary view.
         */
        public View itemView;
        /**
         * Fragment that shows this row.
         */
        public AlertSummaryFragment fragment = AlertSummaryFragment.this;
        /**
         * Swipe layout for this summary.
         */
        @BindView(R.id.swipe_layout)
        public SwipeLayout swipe_layout;
        /**
         * Badge view.
         */
        @BindView(R.id.badge_view)
        public View badge_view;
        /**
         * Control to display the alert icon.
         */
        @BindView(R.id.alert_icon)
        public ImageView alert_icon;
        /**
         * Control to display the message.
         */
        @BindView(R.id.alert_message)
        public TextView alert_message;
        /**
         * Control to display the device name.
         */
        @BindView(R.id.alert_device_name)
        public TextView alert_device_name;
        /**
         * Control to display the age.
         */
        @BindView(R.id.alert_age)
        public TextView alert_age;
        /**
         * Control to dismiss the alert.
         */
        @BindView(R.id.alert_dismiss)
        public Button alert_dismiss;

        /**
         * Task to dismiss the alert.
         */
        public HostedRequestTask<Boolean> dismissTask;
        
        /**
         * Current alert.
         */
        public ItemSummary alert = null;
        
        /**
         * Constructor.
         * @param itemView Holder view.
         */
        public AlertSummaryHolder(View itemView) {
            this.itemView = itemView;
            // Must run before swipe_layout and alert_dismiss are used below, since both are null
            // until bound.
            ButterKnife.bind(this, itemView);

            // The later call sets the mode that stays in effect, so PullOut applies.
            swipe_layout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipe_layout.setShowMode(SwipeLayout.ShowMode.PullOut);

            alert_dismiss.setOnClickListener(new AlertSummaryClickListener(this));
            // Each holder owns its own dismiss task, tied to the item it currently shows.
            dismissTask = new AlertSummaryCallback(
                    this, getActivity(), 2, true, getString(R.string.alert_dismissing));
        }
        
        /**
         * Binds the summary item to the view.
         * @param item Summary item to bind.
         */
        @Override
        public void bind(Object item) {
            // The item must be an ItemSummary, otherwise this cast throws ClassCastException.
            ItemSummary summary = (ItemSummary)item;
            // Stored before updateIcon and updateMessageStyle, which both read alert.rank.
            alert = summary;

            updateIcon();

            EllipsisHelper.ellipsize(alert.owner, alert_icon, alert_message);
            updateMessageStyle();

            // summary.notes is treated as a server timestamp and shown relative to now.
            alert_age.setText(
                    DateUtils.relativeTimeFromServer(getActivity(), summary.notes));
            alert_device_name.setText(summary.name);
            
            // Set on every bind so the button is visible whatever state the reused view was left
            // in.
            alert_dismiss.setVisibility(View.VISIBLE);
        }

        /**
         * Refresh the view.
         */
        public void refresh() {
            swipe_layout.close();
            
            alert_dismiss.setVisibility(View.VISIBLE);

            updateIcon();

            updateMessageStyle();

            // Forces a redraw after the icon, alpha and paint flags change.
            itemView.invalidate();
        }

        /**
         * Update the icon based on severity.
         */
        public void updateIcon() {
            alert_icon.setImageResource(
                    AlertSeverities.severityIconRes(
                            alert.rank));
            // Resets the alpha to fully opaque, so a reused view does not keep an earlier value.
            alert_icon.setAlpha(1.0f);
        }

        /**
         * Unbinds the summary item from the view.
         */
        @Override
        public void unbind() {
            // Clears text only; the icon, colors and stored alert stay until the next bind.
            alert_message.setText("");
            alert_device_name.setText("");
            alert_age.setText("");
        }

        /**
         * Update message style based on severity.
         */
        public void updateMessageStyle() {
            // Rank 1 or 2 shows red. Masking only 0x10 clears strike-through and keeps the other
            // paint flags.
            alert_message.setTextColor(Intrinsics.areEqual(alert.rank, 1) || Intrinsics.areEqual(alert.rank, 2) ?
                                           Color.RED :
                                           Color.BLACK);
            // clear strike-through
            alert_message.setPaintFlags(
                    alert_message.getPaintFlags() & ~0x10);
        }
    }

    /**
     * Factory to create views and holders for the list.
     */
    public class AlertSummaryFactory implements ItemViewFactory<ItemSummary> {
        /**
         * Create a list item view.
         * @param parent Parent for view.
         * @return View for this item.
         */
        @Override
        public View createView(ViewGroup parent) {
            // attachToRoot is false because the list adds the view to the parent itself.
            return getActivity().getLayoutInflater().inflate(
                    R.layout.item_alert_summary,
                    parent,
                    false);
        }

        /**
         * Creates a view holder for the item view.
         * @param itemView Item view.
         * @return View holder for this view.
         */
        @Override
        public ItemViewFactory.ItemViewHolder<ItemSummary> createHolder(View itemView) {
            return new AlertSummaryHolder(itemView);
        }

    }
    
    public static final int DEFAULT_VIEW_TYPE = 0;

    /**
     * Create factory for list.
     */
    @Override
    public ItemViewFactory<ItemSummary> createViewFactory() {
        return new AlertSummaryFactory();
    }

    /**
     * Create view that will contain this fragment.
     * @param inflater Layout inflater.
     * @param container Container for fragment.
     * @param savedInstanceState Saved instance state.
     * @return Content view for the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The background is applied after super builds the view, so it covers the inherited
        // layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);

        return view;
    }
    
}
