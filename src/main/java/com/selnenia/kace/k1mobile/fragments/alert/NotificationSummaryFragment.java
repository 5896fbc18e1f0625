/*
 * Shows scheduled tasks as swipeable list rows whose subscribe state can be flipped in place. The
 * list base class gets its row factory from createViewFactory. That factory inflates
 * item_notification_summary and wraps each view in a NotificationHolder. The holder wires both
 * swipe buttons to one toggle, and bind stores the task and sets the icons and buttons from its
 * enabled flag. A toggle flips that flag on the bound task object and redraws the row.
 */
package com.selnenia.kace.k1mobile.fragments.alert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.kace.k1mobile.R;

import app.model2.ScheduledTask;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

public class NotificationSummaryFragment extends AbstractEntityListFragment<ScheduledTask> {
    public class NotificationHolderFactory implements ItemViewFactory<ScheduledTask> {

        @Override
        public ItemViewFactory.ItemViewHolder<ScheduledTask> createHolder(View itemView) {
            return new NotificationHolder(itemView);
        }

        @Override
        public View createView(ViewGroup parent) {
            // attachToRoot is false, so parent only supplies layout params and the view is
            // returned unattached; this needs the fragment to be attached to an activity.
            return getActivity().getLayoutInflater().inflate(R.layout.item_notification_summary, parent, false);
        }
    }

    public class NotificationHolder implements ItemViewFactory.ItemViewHolder<ScheduledTask> {
        @BindView(R.id.notification_title)
        public TextView notification_title;

        @BindView(R.id.notification_frequency)
        public TextView notification_frequency;

        @BindView(R.id.notification_subscribed)
        public ImageView notification_subscribed;

        @BindView(R.id.notification_un_subscribed)
        public ImageView notification_un_subscribed;

        @BindView(R.id.swipe_layout)
        public SwipeLayout swipe_layout;

        @BindView(R.id.notification_subscribe)
        public Button notification_subscribe;

        @BindView(R.id.notification_un_subscribe)
        public Button notification_un_subscribe;

        /**
         * Null until bind runs, and the toggle and updateSubscriptionState dereference it, so bind
         * must come before any button click.
         */
        public ScheduledTask notification = null;
        public View itemView;

        public NotificationHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);

            swipe_layout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // Only this later PullOut mode stays in effect, replacing the LayDown mode set just
            // before.
            swipe_layout.setShowMode(SwipeLayout.ShowMode.PullOut);

            // Bind the subscribe button
            notification_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons share this handler; which one was pressed doesn't matter
                    // because the toggle reads the current flag.
                    onToggleSubscription();
                }
            });

            // Bind the un-subscribe button
            notification_un_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleSubscription();
                }
            });

            // Default to the un-subscribed state
            notification_subscribed.setVisibility(View.GONE);
            // bind overwrites all four visibilities through updateSubscriptionState, so this
            // default only matters before the first bind.
            notification_subscribe.setVisibility(View.VISIBLE);
            notification_un_subscribe.setVisibility(View.GONE);
        }

        @Override
        public void bind(ScheduledTask itemData) {
            this.notification = itemData;

            notification_title.setText(this.notification.title);
            // The frequency is shown as a string resource looked up from the task's frequency
            // value.
            notification_frequency.setText(ScheduledTask.Frequency.labelResource(this.notification.frequency));

            updateSubscriptionState();
        }

        @Override
        public void unbind() {
            // Clears only the two texts; the task reference and the icon and button visibilities
            // stay until the next bind sets them.
            notification_title.setText("");
            notification_frequency.setText("");
        }

        public void onToggleSubscription() {
            Toast.makeText(getActivity(), "Toggle Subscription", Toast.LENGTH_SHORT).show();

            // The swipe is closed first. The flag is then set to the inverse of isEnabled, so an
            // enabled task becomes disabled and the reverse, and the row is redrawn to match.
            swipe_layout.close();
            notification.enabled = !notification.isEnabled();
            updateSubscriptionState();
        }

        public void updateSubscriptionState() {
            // Enabled shows the subscribed icon and the un-subscribe button; disabled shows the
            // un-subscribed icon and the subscribe button, so exactly one icon and one button are
            // visible.
            if (notification.isEnabled()) {
                notification_subscribed.setVisibility(View.VISIBLE);
                notification_un_subscribed.setVisibility(View.GONE);
                notification_subscribe.setVisibility(View.GONE);
                notification_un_subscribe.setVisibility(View.VISIBLE);
            } else {
                notification_subscribed.setVisibility(View.GONE);
                notification_un_subscribed.setVisibility(View.VISIBLE);
                notification_subscribe.setVisibility(View.VISIBLE);
                notification_un_subscribe.setVisibility(View.GONE);
            }

            itemView.invalidate();
        }
    }

    @Override
    public ItemViewFactory<ScheduledTask> createViewFactory() {
        // Returns a new inner factory on each call; that factory needs this fragment's activity to
        // inflate rows.
        return new NotificationHolderFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        ViewUtils.setBackgroundDrawable(root, getActivity(), R.color.light_background);

        return root;
    }
}
