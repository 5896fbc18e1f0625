package com.selnenia.kace.k1mobile.fragments.alert;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.AlertCreateTicketClickListener;
import app.alert.AlertDeviceClickListener;
import app.alert.AlertDismissClickListener;
import app.alert.AlertDismissTask;
import app.alert.AlertNotificationClickListener;
import app.callback.HostedRequestTask;
import kotlin.jvm.internal.Intrinsics;
import app.model.BaseEntity;
import app.model2.AlertSeverities;
import app.model2.ConnectionInfo;
import app.ticket.support.NewTicketSupport;
import app.ui.AbstractEntityFragment;
import app.ui.EllipsisHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

/**
 * Alert detail content fragment.
 */
public class AlertDetailFragment extends AbstractEntityFragment {

    /**
     * Host interface.
     */
    public interface AlertDetailListener extends EntityHost {
        /**
         * Notifies the host that the given alert was updated (dismissed).
         *
         * @param alert The alert detail.
         */
        void onEntityUpdated(ConnectionInfo alert);
    }

    /**
     * Alert detail to show.
     */
    public ConnectionInfo alert;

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
    public ImageValueItemView alert_device_name;

    /**
     * Control to display the alert repeat count.
     */
    @BindView(R.id.alert_repeat_count)
    public ValueItemView alert_repeat_count;

    /**
     * Control to display the time of the initial alert.
     */
    @BindView(R.id.alert_initial_alert)
    public ValueItemView alert_initial_alert;

    /**
     * Control to display the time of the latest alert.
     */
    @BindView(R.id.alert_latest_alert)
    public ValueItemView alert_latest_alert;

    /**
     * Control to display notification information.
     */
    @BindView(R.id.alert_notification)
    public ItemView alert_notification;

    /**
     * Control to dismiss the alert.
     */
    @BindView(R.id.alert_dismiss)
    public Button alert_dismiss;

    /**
     * Control to create a ticket from the alert.
     */
    @BindView(R.id.alert_create_ticket)
    public Button alert_create_ticket;
    
    /**
     * Alert dismiss task.
     */
    public HostedRequestTask<Boolean> dismissTask;

    /**
     * Device navigation handler.
     */
    public View.OnClickListener deviceClickListener;

    /**
     * Provides permissions to create tickets.
     */
    public NewTicketSupport ticketPermission;

    /**
     * Create alert detail content view.
     *
     * @param inflater Layout inflater.
     * @param container Container for the content view.
     * @param savedInstanceState Persistent state.
     * @return View the fragment's user interface.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // creates the fragment's user interface by inflating the layout file
        final View view = inflater.inflate(R.layout.fragment_alert_detail, container, false);
        // Fields are null until bound, so binding must come before any listener is attached below.
        ButterKnife.bind(this, view);

        // One listener instance serves both the image and the row, so either tap behaves the same.
        deviceClickListener = new AlertDeviceClickListener(this);

        alert_device_name.setImageOnClickListener(deviceClickListener);
        alert_device_name.setOnClickListener(deviceClickListener);

        alert_notification.setOnClickListener(new AlertNotificationClickListener(this));

        alert_dismiss.setOnClickListener(new AlertDismissClickListener(this));

        alert_create_ticket.setOnClickListener(new AlertCreateTicketClickListener(this));

        // One dismiss task is created per content view and reused for every dismiss from this
        // fragment.
        dismissTask = new AlertDismissTask(this, getActivity(), 2, true, getString(R.string.alert_dismissing));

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
        // The item must be a ConnectionInfo; any other entity type throws ClassCastException here.
        alert = (ConnectionInfo)item;

        alert_icon.setImageResource(AlertSeverities.severityIconRes(alert.rank));
        EllipsisHelper.ellipsize(alert.message, alert_icon, alert_message);
        updateMessageColor();

        // repeatCount must be non-null; a null value throws NullPointerException on toString().
        alert_repeat_count.setValue(alert.createdAt.toString());
        alert_initial_alert.setValue(alert.notes);
        alert_latest_alert.setValue(alert.password);
        alert_notification.setActionable(true);
        alert_notification.setActive(true);

        // The null check must come first because the comparison unboxes deviceId. Zero or negative
        // ids count as no device.
        if (null != alert.deviceId && 0 < alert.deviceId) {
            alert_device_name.setActionable(true);
            alert_device_name.setValue(alert.name);
            alert_device_name.setImageVisible(true);
            alert_device_name.setActive(true);
            alert_device_name.setImageActive(true);
        } else {
            // The actionable flag, name, image and active state are all reset so nothing from an
            // earlier bind remains.
            alert_device_name.setActionable(false);
            alert_device_name.setValue("");
            alert_device_name.setImageVisible(false);
            alert_device_name.setActive(false);
            alert_device_name.setImageActive(false);
        }

        // Runs last because it reads the alert stored above.
        updateButtons();
    }

    /**
     * Update button visibility.
     */
    public void updateButtons() {
        // Both buttons appear only when port is 0; any other value hides both. ticketPermission
        // must be set before this runs or it throws NullPointerException.
        if (0 == alert.port) {
            alert_dismiss.setVisibility(View.VISIBLE);
            alert_create_ticket.setVisibility(ticketPermission.hasWritableQueues()?View.VISIBLE:View.GONE);
        } else {
            alert_dismiss.setVisibility(View.GONE);
            alert_create_ticket.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the host, or else the activity if it is a listener, that the alert was dismissed.
     */
    public void notifyDismissed() {
        AlertDetailListener host = (AlertDetailListener) entityHost;
        if (null == host && getActivity() instanceof AlertDetailListener) {
            host = (AlertDetailListener) getActivity();
        }
        if (null != host) {
            host.onEntityUpdated(alert);
        }
    }

    /**
     * Update message color based on severity.
     */
    public void updateMessageColor() {
        // Severity 1 or 2 shows red; every other severity shows black.
        alert_message.setTextColor(Intrinsics.areEqual(alert.rank, 1) || Intrinsics.areEqual(alert.rank, 2) ?
                                       Color.RED :
                                       Color.BLACK);
    }
}
