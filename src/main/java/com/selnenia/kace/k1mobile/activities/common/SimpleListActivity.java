package com.selnenia.kace.k1mobile.activities.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.selnenia.kace.k1mobile.activities.login.LoginCredentialsChoiceActivity;
import com.kace.k1mobile.R;

import activity.DrawerMenuActivity;

import app.fragments.SimpleListFragment;

/**
 * Shows a list of Strings.
 */
public class SimpleListActivity extends DrawerMenuActivity {

    /**
     * This key has a different prefix from the title keys; launch and anything reading the list
     * must use this exact string.
     */
    private static final String INTENT_LIST =
            "com.selnenia.kace.k1mobile.fragments.common.SimpleListFragment.INTENT_LIST";
    private static final String INTENT_TITLE =
            "com.selnenia.kace.k1mobile.activities.common.SimpleListActivity.title";
    private static final String INTENT_SUBTITLE =
            "com.selnenia.kace.k1mobile.activities.common.SimpleListActivity.subtitle";

    /**
     * Create a new Simple List activity instance and start an activity with it.
     * The list to enumerate is put in the member array with key INTENT_LIST on
     * the intent.
     *
     * @param context The context to make the activity from.
     * @param messages The list of messages to enumerate.
     * @param title Title of the activity.
     * @param subtitle Subtitle of the activity; the subtitle is hidden when null.
     */
    public static void showSimpleList(Context context, String[] messages, String title, String subtitle) {
        Intent intent = new Intent(context, SimpleListActivity.class);
        intent.putExtra(INTENT_LIST, messages);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_SUBTITLE, subtitle);
        context.startActivity(intent);
    }

    /** The same as {@link #showSimpleList} (the installed-program screen calls it by this name). */
    public static void start(Context context, String[] messages, String title, String subtitle) {
        showSimpleList(context, messages, title, subtitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginCredentialsChoiceActivity gets a plain toolbar layout instead of the drawer; both
        // layouts must provide fragmentContainer for the lookup below.
        if(!(this instanceof LoginCredentialsChoiceActivity)) {
            setContentLayout(R.layout.activity_single_fragment);
        } else {
            setContentView(R.layout.activity_single_fragment_toolbar);
            setupActionBar();
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

        // A fragment is created only when none is found, so after recreation the restored one is
        // kept instead of a duplicate being added.
        if (fragment == null) {
            fragment = createFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, fragment);
            ft.commit();
        }

        // Tap-to-top is wired only for list fragments, since an override of createFragment may
        // return another kind.
        if (fragment instanceof ListFragment) {
            final ListFragment listFragment = (ListFragment) fragment;
            // tapping the title or subtitle scrolls the list back to the top
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListFragment fragment = listFragment;
                    ListView view2 = fragment.getListView();
                    // jump if large
                    if (view2.getFirstVisiblePosition() > 10) {
                        view2.setSelection(10);
                    }
                    view2.smoothScrollToPosition(0);
                }
            });
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListFragment fragment = listFragment;
                    ListView view2 = fragment.getListView();
                    // jump if large
                    if (view2.getFirstVisiblePosition() > 10) {
                        view2.setSelection(10);
                    }
                    view2.smoothScrollToPosition(0);
                }
            });
        }

        String title = getIntent().getStringExtra(INTENT_TITLE);
        if (title != null) {
            setTitle(title);
        }

        // The subtitle is shown only when the intent carries one; its text is set only if the view
        // exists.
        String subtitle = getIntent().getStringExtra(INTENT_SUBTITLE);
        if (subtitle != null) {
            if (subtitleView != null) {
                subtitleView.setText(subtitle);
            }
        }
        setSubtitleVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Override to show a different fragment; tap-to-top needs a ListFragment.
     */
    public Fragment createFragment() {
        return new SimpleListFragment();
    }
}
