package com.selnenia.kace.k1mobile.fragments.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.callback.HostedRequestTask;
import app.model.BaseEntity;
import app.model2.ScheduledTask;
import request.ApiRequest;
import app.ui.AbstractEntityFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.alert.AlertSummariesForNotificationActivityMD;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

/**
 * Notification detail content fragment.
 */
public class NotificationDetailFragment extends AbstractEntityFragment {

    /**
     * Host interface.
     */
    public interface NotificationDetailListener extends EntityHost {
        /**
         * Notifies the host that the notification has been un-subscribed.
         *
         * @param notification Notification that was un-subscribed.
         */
        void onUnsubscribed(ScheduledTask notification);

        /**
         * Notifies the host that the notification has been subscribed.
         *
         * @param notification Notification that was subscribed.
         */
        void onSubscribed(ScheduledTask notification);
    }

    /**
     * In notifySubscriptionResult, 0 means subscribed and 1 means unsubscribed.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Notification to show.
     */
    public ScheduledTask notification;

    /**
     * Control to display notification name.
     */
    @BindView(R.id.notification_name)
    public ValueItemView notification_name;

    /**
     * Control to display notification frequency.
     */
    @BindView(R.id.notification_frequency)
    public ValueItemView notification_frequency;

    /**
     * Control to display next run.
     */
    @BindView(R.id.notification_next_run)
    public ValueItemView notification_next_run;

    /**
     * Control to display notification description.
     */
    @BindView(R.id.notification_description)
    public ValueItemView notification_description;

    /**
     * Control to display the number of alerts for this notification.
     */
    @BindView(R.id.alerts)
    public CountValueItemView alerts;

    /**
     * Control to subscribe the user to this notification.
     */
    @BindView(R.id.notification_subscribe)
    public Button notification_subscribe;

    /**
     * Control to un-subscribe the user from this notification.
     */
    @BindView(R.id.notification_un_subscribe)
    public Button notification_un_subscribe;

    /**
     * Notification subscription task.
     */
    public HostedRequestTask<Boolean> subscribeTask;

    /**
     * Notification un-subscription task.
     */
    public HostedRequestTask<Boolean> unsubscribeTask;

    /**
     * Create notification detail content view.
     *
     * @param inflater Layout inflater.
     * @param container Container for the content view.
     * @param savedInstanceState Persistent state.
     * @return View the fragment's user interface.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // creates the fragment's user interface by inflating the layout file
        final View view = inflater.inflate(R.layout.fragment_notification_detail, container, false);
        // Must precede the setup below, since every bound field is null until this call.
        ButterKnife.bind(this, view);

        alerts.setActionable(true);
        // Starts blank; nothing in this class fills the count.
        alerts.setValue("");
        alerts.setActive(true);
        alerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                // Navigates only while a host is attached. The notification must already be bound,
                // or reading its id throws NullPointerException.
                if (null != entityHost) {
                    Intent intent = new Intent(getActivity(), AlertSummariesForNotificationActivityMD.class);
                    intent.putExtra("Id", notification.id);
                    intent.putExtra("Name", notification.displayName);
                    startActivity(intent);
                }
            }
        });

        notification_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                if (null != entityHost) {
                    // Subscribes the current session user. The session user must be set when the
                    // click happens.
                    ApiRequest request = K1MobileApplication.sessionStore.updateUserAlert(
                        K1MobileApplication.dataStore.credentials.id,
                        notification.id,
                        null);
                    // subscribeTask is read at click time, so it is always set by then even though
                    // it is assigned further down.
                    getTaskRunner().execute(request, request.getCacheKey(), -1L, subscribeTask);
                }
            }
        });
        notification_un_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                if (null != entityHost) {
                    ApiRequest request = K1MobileApplication.sessionStore.removeUserAlert(
                        K1MobileApplication.dataStore.credentials.id,
                        notification.id,
                        null);
                    getTaskRunner().execute(request, request.getCacheKey(), -1L, unsubscribeTask);
                }
            }
        });

        // enabled takes the server result, so a false result keeps the subscribe button shown.
        subscribeTask = new HostedRequestTask<Boolean>(getActivity(), 2, true, getString(R.string.notification_subscribing)) {
            @Override
            public void onResult(Boolean result) {
                notification.enabled = result;
                updateSubscribeButtons();
                notifySubscriptionResult(DEFAULT_FLAG);
            }
        };

        // The result is ignored; the notification is always marked disabled after unsubscribing.
        unsubscribeTask = new HostedRequestTask<Boolean>(getActivity(), 2, true, getString(R.string.notification_un_subscribing)) {
            @Override
            public void onResult(Boolean result) {
                notification.enabled = Boolean.FALSE;
                updateSubscribeButtons();
                notifySubscriptionResult(1);
            }
        };

        // return
        return view;
    }

    /**
     * Bind the updated data item to the display fields.
     *
     * @param item Data item.
     */
    @Override
    public void bindEntity(BaseEntity item) {
        // The item must be a ScheduledTask, otherwise this cast throws ClassCastException.
        notification = (ScheduledTask)item;

        notification_name.setValue(notification.title);
        // The frequency is shown through a string resource, not as raw text.
        notification_frequency.setResourceValue(ScheduledTask.Frequency.labelResource(notification.frequency));
        notification_next_run.setValue(notification.location);
        notification_description.setValue(notification.description);

        updateSubscribeButtons();
    }

    /**
     * Update subscription buttons.
     */
    public void updateSubscribeButtons() {
        // Exactly one of the two buttons is visible at any time.
        if (notification.isEnabled()) {
            notification_subscribe.setVisibility(View.GONE);
            notification_un_subscribe.setVisibility(View.VISIBLE);
        } else {
            notification_un_subscribe.setVisibility(View.GONE);
            notification_subscribe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifies the host that a notification has been updated by subscription or un-subscription.
     *
     * @param value 0 after subscription, 1 after un-subscription.
     */
    public void notifySubscriptionResult(int value) {
        // The attached host is tried first, then the activity if it implements the listener. If
        // neither exists, nobody is told. A non-null host of another type throws
        // ClassCastException.
        NotificationDetailListener host = (NotificationDetailListener)entityHost;
        if (null == host && getActivity() instanceof NotificationDetailListener) {
            host = (NotificationDetailListener)getActivity();
        }
        
        if (null != host) {
            // Any value other than 0 or 1 is ignored.
            if (DEFAULT_FLAG == value) {
                // subscribe
                host.onSubscribed(notification);
            } else if (1 == value) {
                // un-subscribe
                host.onUnsubscribed(notification);
            }
        }
    }
}
