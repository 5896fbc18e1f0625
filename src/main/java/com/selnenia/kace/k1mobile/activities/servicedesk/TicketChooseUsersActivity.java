/*
 * Lets the user pick a person for a ticket and returns the choice to the caller as an activity
 * result. createIntent packs the title, a fixed sort, the queue id and the user type into extras,
 * and onCreate reads them back. onCreate builds a hosted callback that updates the item count and
 * forwards each page to the list. It also builds a bounded task whose updateRange chooses the
 * request by user type and server version. Tapping a row fills the result with the user's fields
 * plus all the original extras, then finishes with RESULT_OK.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.users.UserListFragment;
import com.kace.k1mobile.R;

import activity.ListActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.ResultHolder;
import app.model2.UserInfo;
import app.paging.Page;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

public class TicketChooseUsersActivity extends ListActivity<UserInfo, ResultHolder> {

    public static final int DEFAULT_INDEX = 0;

    /**
     * The user type is stored as its Long value, which onCreate matches back against the enum.
     * Intents built here always sort by full name, ascending.
     */
    public static Intent createIntent(Context context, String title, Long queueId, UserType userType) {
        Intent intent = new Intent(context, TicketChooseUsersActivity.class);
        intent.putExtra(TicketChooseUsersActivity.class.getName() + ".TITLE", title);
        intent.putExtra(TicketChooseUsersActivity.class.getName() + ".SORT_BY", "user.full_name");
        intent.putExtra(TicketChooseUsersActivity.class.getName() + ".SORT_DIR", "asc");
        intent.putExtra(TicketChooseUsersActivity.class.getName() + ".QUEUE_ID", queueId);
        intent.putExtra(TicketChooseUsersActivity.class.getName() + ".USER_TYPE",
                userType.value);
        return intent;
    }

    public TicketChooseUsersActivity() {
        super(ResultHolder.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new UserListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TicketChooseUsersActivity.class.getName() + ".TITLE");
        setTitle(title);
        String sortBy = getIntent().getStringExtra(TicketChooseUsersActivity.class.getName() + ".SORT_BY");
        String sortDir = getIntent().getStringExtra(TicketChooseUsersActivity.class.getName() + ".SORT_DIR");
        // Both ids are read with -1 as the default. A USER_TYPE of -1 matches no enum value, so
        // the loop below leaves USER.
        Long queueId = getIntent().getLongExtra(TicketChooseUsersActivity.class.getName() + ".QUEUE_ID", -1L);
        Long userTypeId = getIntent().getLongExtra(TicketChooseUsersActivity.class.getName() + ".USER_TYPE", -1L);

        // Any value that matches no constant falls back to USER, the general user list.
        UserType userType = UserType.USER;
        for (UserType type : UserType.values()) {
            if (userTypeId.equals(type.value)) {
                userType = type;
                break;
            }
        }

        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;
        setSubtitleVisibility(View.INVISIBLE);
        // For the count text, a total of 1 gives "1 " plus the singular item string, and any other
        // total, including 0, uses the plural string.
        pagedRequest = new HostedRequestTask<ResultHolder>(this, 2) {
            @Override
            public void onResult(ResultHolder object) {
                // Update the title.
                Page page = object;
                int stringId = (page.total == 1) ? R.string.item : R.string.items;
                setSubtitleVisibility(View.VISIBLE);
                setCountText(page.total + " " + getString(stringId));
                // The page is forwarded to the list's callback, which is filled in below from
                // itemClickListener if the task had none.
                entityRequest.callback.onSuccess(page);
            }

            @Override
            public void onFailed(Throwable cause) {
                entityRequest.callback.onFailure(cause);
            }
        };

        // userType is reassigned in the loop above, so it is copied into an effectively final
        // local that the anonymous task can capture.
        UserType selectedType = userType;
        entityRequest = new BoundedTask<UserInfo>() {
            @Override
            public void updateRange(int start, int count) {
                ApiRequest<ResultHolder> request;
                // Approver and submitter lists need server version 5 or later, while the owner
                // list is used on any version. For example, TICKET_SUBMITTER on version 4 falls
                // through to getUsers.
                if (selectedType == UserType.TICKET_APPROVER && getServerVersion() >= 5) {
                    request = K1MobileApplication.sessionStore.approversRequest(start, count,
                            queueId, pagedRequest);
                } else if (selectedType == UserType.TICKET_SUBMITTER && getServerVersion() >= 5) {
                    request = K1MobileApplication.sessionStore.submittersRequest(start, count,
                            queueId, pagedRequest);
                } else if (selectedType == UserType.TICKET_OWNER) {
                    request = K1MobileApplication.sessionStore.ownersRequest(start, count,
                            queueId, pagedRequest);
                } else {
                    // Only this branch uses the search key and active query. The intent's sort
                    // wins, and the current selection is used only when the extra is absent.
                    request = K1MobileApplication.sessionStore.getUsers(start, count,
                            searchStateKey, getActiveQuery(), sortBy == null ? getSelectedValue() : sortBy,
                            sortDir == null ? getSelectedLabel() : sortDir, pagedRequest);

                }
                // The request's cache key is kept in networkRequestKey and also passed as the
                // spice manager's cache key.
                networkRequestKey = request.getCacheKey();
                getSpiceManagerIfBound().execute(request, networkRequestKey, 5000L, pagedRequest);
            }
        };
        // The same bounded task is registered as the external scroll listener.
        externalScrollListener = entityRequest;
        if (entityRequest.callback == null) {
            entityRequest.callback = itemClickListener.callback;
        }

        externalClickListener = new ViewBinder() {
            @Override
            public void bind(BaseEntity entity, View view) {
                UserInfo user = (UserInfo) entity;
                Intent data = new Intent();

                // The caller can read the whole UserInfo or the separate id, names and email.
                // putExtras then copies in the launching extras, so the title, queue id and user
                // type come back too.
                data.putExtra(TicketChooseUsersActivity.class.getName() + ".USER_OBJECT", user);
                data.putExtra(TicketChooseUsersActivity.class.getName() + ".USER_ID", user.id);
                data.putExtra(TicketChooseUsersActivity.class.getName() + ".USER_NAME", user.displayName);
                data.putExtra(TicketChooseUsersActivity.class.getName() + ".USER_FULL_NAME", user.fullName);
                data.putExtra(TicketChooseUsersActivity.class.getName() + ".USER_EMAIL", user.email);
                data.putExtras(getIntent());
                setResult(Activity.RESULT_OK, data);
                finish();

                // This runs after finish, replacing the default closing animation with a slide.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        };
    }

    /**
     * Each value is the Long sent in the USER_TYPE extra. onCreate compares with equals against
     * the Long read back, so the field must stay a Long rather than an Integer.
     */
    public enum UserType {
        USER(0), TICKET_OWNER(1), TICKET_APPROVER(2), TICKET_SUBMITTER(3);

        public final Long value;

        UserType(int val) {
            this.value = (long) val;
        }
    }
}
