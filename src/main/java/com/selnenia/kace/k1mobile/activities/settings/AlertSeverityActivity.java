/*
 * Shows a drawer-menu screen titled with the alert-severity string, with a single
 * NotificationScheduleFragment as its content and the settings entry hidden from the options menu.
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

import app.prefs.NotificationScheduleFragment;

public class AlertSeverityActivity extends DrawerMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the title and hide the subtitle, then insert the Fragment.
        setTitle(R.string.alertSeverity);
        setSubtitleVisibility(View.GONE);
        setContentLayout(R.layout.activity_single_fragment);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment from saved state, so a new
        // one is added only when the container is empty; otherwise two copies would stack.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment == null) {
            fragment = new NotificationScheduleFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, fragment);
            ft.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // findItem returns null unless the superclass has already put menu_settings into this
        // menu, so this call must come first.
        super.onCreateOptionsMenu(menu);
        // Hide menu settings button
        menu.findItem(R.id.menu_settings).setVisible(false);
        return true;
    }
}
