/*
 * Shows the notification settings in a single-fragment drawer screen, adding
 * NotificationSettingsFragment once and hiding the options-menu settings entry.
 */
package com.selnenia.kace.k1mobile.activities.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import activity.DrawerMenuActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kace.k1mobile.R;

import app.prefs.NotificationSettingsFragment;

public class SettingsActivity extends DrawerMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored after recreation is reused; only an empty container gets a new one.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment == null) {
            fragment = new NotificationSettingsFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, fragment);
            ft.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title and the hidden subtitle are reapplied every time the activity becomes visible,
        // after onCreate has set the content layout.
        setTitle(R.string.settings_title);
        setSubtitleVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hide menu settings button
        menu.findItem(R.id.menu_settings).setVisible(false);
        return true;
    }
}
