package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import activity.DrawerMenuActivity;
import app.api.SessionData;
import app.callback.HostedRequestTask;
import app.model2.AccessPermissions;
import app.model2.ResultHolder;
import app.model2.Ticket2;
import app.model2.TicketResult;
import app.model2.UserInfo;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.Objects;

import request.ApiRequest;

/**
 * Shows information on the submitter, owner or approver of a ticket.
 */
public class TicketSubmitterInfoActivity extends DrawerMenuActivity {

    /** Email of the user */
    @BindView(R.id.submitterEmail)
    public ImageValueItemView mEmail;
    /** Open Tickets field */
    @BindView(R.id.open_tickets)
    public CountValueItemView mOpenTickets;
    /** Name of the user */
    @BindView(R.id.submitterName)
    public ValueItemView mName;
    /** Header for the related section */
    @BindView(R.id.relatedHeaderView)
    public TextView mRelatedHeader;
    /** Ticket history link */
    @BindView(R.id.ticket_history)
    public CountValueItemView mTicketHistory;
    /** Mobile phone of the user */
    @BindView(R.id.submitterMobilePhone)
    public ImageValueItemView mMobilePhone;
    /** Work phone of the user */
    @BindView(R.id.submitterWorkPhone)
    public ImageValueItemView mWorkPhone;
    /** Home Phone of the user */
    @BindView(R.id.submitterHomePhone)
    public ImageValueItemView mHomePhone;
    /** Pager of the user */
    @BindView(R.id.submitterPager)
    public ImageValueItemView mPager;

    /** Open tickets callback to handle server responses */
    public HostedRequestTask<TicketResult> openTicketsCallback = null;
    /** Ticket history callback to handle server responses */
    public HostedRequestTask<TicketResult> historyCallback = null;
    /** User information callback to handle server responses */
    public HostedRequestTask<UserInfo> userCallback = null;
    /** User search callback to handle server responses */
    public HostedRequestTask<ResultHolder> searchCallback = null;

    /** Instance state for handling screen changes */
    public SubmitterState mState;
    /** Selected user information */
    public UserInfo mUser = null;

    /**
     * Creates the callbacks and loads the layout for the activity.
     * 
     * @param savedInstanceState
     *            Previous activity information
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because every bound view is looked up as
        // required in the decor view.
        super.onCreate(savedInstanceState);
        // Initialize the state
        mState = new SubmitterState();
        // Create the view and bind the submitter information to the views.
        setContentLayout(R.layout.activity_ticket_submitter);
        ButterKnife.bind(this, getWindow().getDecorView());

        // Create the Open ticket information callback
        this.openTicketsCallback = new TicketSubmitterOpenTicketsCallback(this, this, 2);
        // Create the ticket history information callback
        this.historyCallback = new TicketSubmitterHistoryCallback(this, this, 2);
        // Create the submitters information callback from username.
        this.searchCallback = new SubmitterUsersCallback(this, this, 2);
        // Create the submitters information callback.
        this.userCallback = new SubmitterUserCallback(this, this, 2);

        // On a fresh onCreate mUser is still null, so every value loadFromIntent reads comes from
        // the intent extras.
        loadFromIntent();
    }

    /**
     * Loads the user information from the intent.
     */
    public void loadFromIntent() {
        Intent startingIntent = getIntent();
        mState.ticketNumber = startingIntent.getStringExtra(TicketSubmitterInfoActivity.TICKET_NUMBER);
        startingIntent.getStringExtra(TicketSubmitterInfoActivity.TICKET_NAME);
        // Defaults to 0 when the USER_ID extra is absent.
        mState.userId = startingIntent.getLongExtra(TicketSubmitterInfoActivity.USER_ID, 0);
        // A non-null field of mUser wins over the extra. Both login and display name fall back to
        // the same USER_NAME extra.
        mState.userLogin = mUser != null && mUser.displayName != null ? mUser.displayName : startingIntent.getStringExtra(USER_NAME);
        mState.displayName = mUser != null && mUser.fullName != null ? mUser.fullName : startingIntent.getStringExtra(USER_NAME);
        // Get the screens type and set the information.
        mState.screenType = (ScreenType)startingIntent.getSerializableExtra(TicketSubmitterInfoActivity.SCREEN_TYPE);
        mState.email = mUser != null && mUser.email != null ? mUser.email : startingIntent.getStringExtra(TicketSubmitterInfoActivity.USER_EMAIL);
        mState.homePhone = mUser != null && mUser.homePhone != null ? mUser.homePhone : startingIntent.getStringExtra(TicketSubmitterInfoActivity.USER_HOME_PHONE);
        mState.workPhone = mUser != null && mUser.workPhone != null ? mUser.workPhone : startingIntent.getStringExtra(TicketSubmitterInfoActivity.USER_WORK_PHONE);
        mState.mobilePhone = mUser != null && mUser.mobilePhone != null ? mUser.mobilePhone : startingIntent.getStringExtra(TicketSubmitterInfoActivity.USER_MOBILE_PHONE);
        mState.pager = mUser != null && mUser.pager != null ? mUser.pager : startingIntent.getStringExtra(TicketSubmitterInfoActivity.USER_PAGER);

        // SCREEN_TYPE must be present: switching on a null enum throws NullPointerException.
        // Intents built by createIntent always carry it.
        switch (mState.screenType) {
            case SUBMITTER:
                setTitle(R.string.submitter_title);
                break;
            case OWNER:
                setTitle(R.string.owner_title);
                break;
            case APPROVER:
                setTitle(R.string.approver_title);
                break;
            default:
                break;
        }

        setSubtitleVisibility(View.VISIBLE);

        setCountText(mState.ticketNumber);
        mName.setValue(mState.displayName);

        // Each contact row is filled and gets a tap action only when its value is non-empty;
        // otherwise it stays as the layout defines it.
        if (!TextUtils.isEmpty(mState.email)) {
            mEmail.setValue(mState.email);
            mEmail.setImageVisible(true);
            mEmail.setImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mState at tap time, so the address used is the current one, not the
                    // one captured when the listener was made.
                    String email = mState.email;
                    if (!TextUtils.isEmpty(email)) {
                        String[] recipients = {email};
                        // The subject is the new_ticket text formatted with the ticket label, then
                        // ": " and the ticket title from the TICKET_NAME extra.
                        String subject = String.format(getString(R.string.new_ticket),
                                K1MobileApplication.navigationTitles.ticket) + ": "
                                + getIntent().getStringExtra(TICKET_NAME);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("plain/text");
                        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        startActivity(Intent.createChooser(intent, getString(R.string.send_message)));
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(mState.homePhone)) {
            mHomePhone.setValue(mState.homePhone);
            mHomePhone.setImageVisible(true);
            mHomePhone.setImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(TicketSubmitterInfoActivity.this, mState.homePhone);
                }
            });
        }

        if (!TextUtils.isEmpty(mState.workPhone)) {
            mWorkPhone.setValue(mState.workPhone);
            mWorkPhone.setImageVisible(true);
            mWorkPhone.setImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(TicketSubmitterInfoActivity.this, mState.workPhone);
                }
            });
        }

        if (!TextUtils.isEmpty(mState.mobilePhone)) {
            mMobilePhone.setValue(mState.mobilePhone);
            mMobilePhone.setImageVisible(true);
            mMobilePhone.setImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(TicketSubmitterInfoActivity.this, mState.mobilePhone);
                }
            });
        }

        if (!TextUtils.isEmpty(mState.pager)) {
            mPager.setValue(mState.pager);
            mPager.setImageVisible(true);
            mPager.setImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(TicketSubmitterInfoActivity.this, mState.pager);
                }
            });
        }
    }

    /**
     * Saves the instance state.
     * 
     * @param outState
     *            Bundle to put the current information
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onRestoreInstanceState can get back the shown values and the keys of requests
        // still pending.
        outState.putSerializable(APP_STATE_KEY, this.mState);
    }

    /**
     * Called when control has been returned to the activity. This can either be
     * the first time the activity is run, or when another activity finishes.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Show or hide the related tickets section.
        if (getServerVersion() >= 3) {
            mRelatedHeader.setVisibility(View.VISIBLE);
            mOpenTickets.setVisibility(View.VISIBLE);
            mTicketHistory.setVisibility(View.VISIBLE);
            mOpenTickets.setEnabled(false);
            mTicketHistory.setEnabled(false);
        } else {
            mRelatedHeader.setVisibility(View.GONE);
            mOpenTickets.setVisibility(View.GONE);
            mTicketHistory.setVisibility(View.GONE);
        }

        boolean hasPermissions = true;
        // The user permission is only consulted from server level 5. Below that hasPermissions
        // stays true, but the search branch is taken anyway.
        if (getServerVersion() >= 5) {
            hasPermissions = AccessPermissions.getInstance().getAccess("user") != AccessPermissions.AccessLevel.Hide;
        }

        if (getServerVersion() >= 5 && hasPermissions) {
            Intent intent = getIntent();
            // Here a missing USER_ID becomes -1, while loadFromIntent stores 0 for the same case.
            Long userToQuery = intent.getLongExtra(USER_ID, -1);

            ApiRequest request = K1MobileApplication.sessionStore.getUserInfo(userToQuery, userCallback);
            // The cache key is kept in mState so a recreated activity can reattach userCallback to
            // this request.
            this.mState.userRequestId = request.getCacheKey();
            getSpiceManagerIfBound().execute(request, mState.userRequestId, 5000L, userCallback);

        } else {
            Intent intent = getIntent();
            String userNameToQuery = intent.getStringExtra(USER_NAME);
            // A missing name is searched as an empty string rather than null.
            if (TextUtils.isEmpty(userNameToQuery)) {
                userNameToQuery = "";
            }
            ApiRequest request = K1MobileApplication.sessionStore.getUsers(0, 2, "searchString", userNameToQuery, "", "", searchCallback);
            // Kept for the same reattach in onRestoreInstanceState, using searchCallback.
            this.mState.searchRequestId = request.getCacheKey();
            getSpiceManagerIfBound().execute(request, mState.searchRequestId, 5000L, searchCallback);
        }
    }

    /**
     * Grabs the state from the bundle.
     * 
     * @param savedInstanceState
     *            Bundle to retrieve the saved state from
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so the saved state replaces the one filled by
        // loadFromIntent and onStart. requireNonNull throws if the bundle lacks APP_STATE_KEY,
        // which onSaveInstanceState always writes.
        this.mState = Objects.requireNonNull((SubmitterState)savedInstanceState.getSerializable(APP_STATE_KEY));
        // Only listeners for requests still pending are re-added; a null key means no request was
        // recorded.
        if (this.mState.userRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(UserInfo.class, this.mState.userRequestId, userCallback);
        }
        if (this.mState.searchRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(ResultHolder.class, this.mState.searchRequestId, searchCallback);
        }
    }

    /**
     * Requests the open tickets and the ticket history of the user.
     */
    public void refreshData() {
        // Without a loaded user this only shows an error and requests nothing.
        if (mUser == null) {
            showErrorDialog(R.string.error, R.string.error_users, android.R.string.ok, null, false);
            Long userId = mState.userId;
        } else {
            SessionData sessionData = new SessionData();

            // The user's login, not a session token, goes into the token field, and the same
            // SessionData is shared by both requests.
            sessionData.submitterName = mState.userLogin;

            ApiRequest openTicketRequest = K1MobileApplication.sessionStore.getTicketSummaries(sessionData, 5, 0, 0, "", "", "", "", null, this.openTicketsCallback);
            // A null cache key means these requests are not tracked in mState and are not
            // reattached after a restore.
            getSpiceManagerIfBound().execute(openTicketRequest, null, 5000L, this.openTicketsCallback);

            ApiRequest historyRequest = K1MobileApplication.sessionStore.getTicketSummaries(sessionData, 7, 0, 0, "", "", "", "", null, this.historyCallback);
            getSpiceManagerIfBound().execute(historyRequest, null, 5000L, this.historyCallback);
        }
    }

    /**
     * Handles clicking on the Open tickets related link.
     *
     * @param v
     *            The ticket owners open tickets view.
     */
    @OnClick(R.id.open_tickets)
    public void onOpenTicketsClicked(final View v) {
        // The title is formatted with the display name first, then the plural ticket label.
        startActivity(SubmitterRelatedTicketsActivity.createIntent(this, String.format(getString(R.string.open_tickets_title), getDisplayName(), K1MobileApplication.navigationTitles.ticketPlural), "", mState.userLogin, "" /* Open tickets */));
    }

    /**
     * Handles clicking on the Ticket History related link.
     *
     * @param v
     *            The ticket owners history view.
     */
    @OnClick(R.id.ticket_history)
    public void onTicketHistoryClicked(final View v) {
        startActivity(SubmitterRelatedTicketsActivity.createIntent(this, String.format(getString(R.string.history_tickets_title), getDisplayName(), K1MobileApplication.navigationTitles.ticketPlural), "", mState.userLogin, "all" /* History tickets */));
    }

    /**
     * Returns the name to display for the user.
     */
    public final String getDisplayName() {
        String displayName;
        // Before the user loads, this uses the name from the intent. Afterwards it uses the full
        // name, or the login when the full name is empty.
        if (mUser == null) {
            displayName = mState.displayName;
        } else {
            if (!TextUtils.isEmpty(mUser.fullName)) {
                displayName = mUser.fullName;
            } else {
                displayName = mUser.displayName;
            }
        }
        return displayName;
    }

    /**
     * Enum for which type of screen (SUBMITTER, OWNER, APPROVER) this will be.
     */
    public enum ScreenType {
        SUBMITTER, OWNER, APPROVER
    }

    /**
     * Instance state object for storing transient information.
     */
    public static class SubmitterState implements Serializable {

        /** Ticket number */
        public String ticketNumber;
        /** Display name */
        public String displayName;
        /** User login */
        public String userLogin;
        /** User id */
        public Long userId;
        /** User screen type */
        public ScreenType screenType;
        /** User email address */
        public String email;
        /** User home phone number */
        public String homePhone;
        /** User work phone number */
        public String workPhone;
        /** User mobile phone number */
        public String mobilePhone;
        /** User pager number */
        public String pager;

        /** Key of the pending user request */
        public String userRequestId;

        /** Key of the pending user search request */
        public String searchRequestId;
    }

    /** The ticket number to use in the activity */
    public static final String TICKET_NUMBER = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.TICKET_NUMBER";

    /** The ticket name to use in the activity */
    public static final String TICKET_NAME = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.TICKET_NAME";

    /** The user id to use in the activity */
    public static final String USER_ID = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.USER_ID";

    /** The user name to use in the activity */
    public static final String USER_NAME = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.USER_NAME";

    /** The user email to use in the activity */
    public static final String USER_EMAIL = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.USER_EMAIL";

    /** The user mobile phone to use in the activity */
    public static final String USER_MOBILE_PHONE = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.USER_MOBILE_PHONE";

    /** The user work phone to use in the activity */
    public static final String USER_WORK_PHONE = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.USER_WORK_PHONE";

    /** The user home phone to use in the activity */
    public static final String USER_HOME_PHONE = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.USER_HOME_PHONE";

    /** The user pager to use in the activity */
    public static final String USER_PAGER = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.USER_PAGER";

    /** The screen type: Submitter, Owner, Approver */
    private static final String SCREEN_TYPE = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.SCREEN_TYPE";

    /** Instance state storage key associated with mState */
    private static final String APP_STATE_KEY = "com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity.AppState";

    /**
     * Creates an intent that can be used to pass a ticket to this activity.
     * 
     * @param context
     *            Context to use in creating the Intent
     * @param ticket
     *            The ticket to view
     * @param type
     *            Which user of the ticket to show
     * @return An intent with the necessary extras for passing a ticket
     */
    public static Intent createIntent(Context context, Ticket2 ticket, ScreenType type) {
        // ticket and type must not be null: a null type throws in the switch, and the chosen user
        // must exist or reading its fields throws.
        Intent intent = new Intent(context, TicketSubmitterInfoActivity.class);
        intent.putExtra(TICKET_NUMBER, ticket.formattedId());
        intent.putExtra(TICKET_NAME, ticket.displayName);
        UserInfo info;
        intent.putExtra(SCREEN_TYPE, type);
        
        switch (type) {
            case SUBMITTER:
            // Any value not matched below shows the submitter.
            default:
                info = ticket.submitter;
                break;
            case OWNER:
                info = ticket.owner;
                break;
            case APPROVER:
                info = ticket.approver;
                break;
        }
        
        intent.putExtra(USER_NAME, info.displayName);
        intent.putExtra(USER_ID, info.id);
        // The email is put even when null, while phones and pager are added only when non-null.
        // Absent extras read back as null in loadFromIntent.
        intent.putExtra(USER_EMAIL, info.email);
        if (info.homePhone != null) {
            intent.putExtra(USER_HOME_PHONE, info.homePhone);
        }
        if (info.workPhone != null) {
            intent.putExtra(USER_WORK_PHONE, info.workPhone);
        }
        if (info.mobilePhone != null) {
            intent.putExtra(USER_MOBILE_PHONE, info.mobilePhone);
        }
        if (info.pager != null) {
            intent.putExtra(USER_PAGER, info.pager);
        }
        return intent;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. A null
     * or empty number does nothing.
     */
    public static void dialPhone(TicketSubmitterInfoActivity activity, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            // Starts the dialer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

}
