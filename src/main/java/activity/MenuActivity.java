package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity;
import com.kace.k1mobile.R;

import app.dialog.LogoutDialogFragment;
import app.ui.AbstractWebViewActivity;

/**
 * Adds the shared help, home, settings and logout menu to web view activities.
 */
public abstract class MenuActivity extends AbstractWebViewActivity {

    /**
     * Loads the menu items for this Activity.
     *
     * @param menu Menu view container to load the menu items.
     * @return Indicator if the menu loaded was successful or not.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before the superclass runs, so the superclass can change or extend
        // these items.
        getMenuInflater().inflate(R.menu.activity_all, menu);
        super.onCreateOptionsMenu(menu);

        // If we don't have anything loaded we don't want these menu items
        if (K1MobileApplication.sessionStore == null) {
            // activity_all must contain these ids; findItem results are used without a null check.
            // With no session store, only help stays visible.
            menu.findItem(R.id.menu_settings).setVisible(false);
            menu.findItem(R.id.menu_logout).setVisible(false);
            menu.findItem(R.id.menu_home).setVisible(false);
        }

        // If we aren't from the login activity..
        if (!LoginActivity.isFromLoginActivity(getIntent())) {
            // And if we are logged in...
            if (K1MobileApplication.sessionStore != null) {
                // If our caller was the help screen we need to remove the help entry.
                String caller = getIntent().getExtras().getString("caller");
                if (caller != null && caller.equals("help")) {
                    menu.findItem(R.id.menu_help).setVisible(false);
                }
            }
        }

        // Always returns true, so the menu is shown in every case.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles clicks of menu items.
     *
     * @param item The menu item selected
     * @return true/false If we handled the selection.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle help presses
        if (item.getItemId() == R.id.menu_help) {
            startActivity(new Intent(this, HelpActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_home) {
            Intent intent = new Intent(this, AdminHomeActivity.class);
            intent.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);

            // An existing home activity is brought to the front and the activities above it are
            // finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Called right after startActivity so the slide animation applies to that transition.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        } else {
            // Handle settings clicks.
            if (item.getItemId() == R.id.menu_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            } else {
                // Handle logout clicks
                if (item.getItemId() == R.id.menu_logout) {
                    LogoutDialogFragment.showLogoutDialog(this);

                    return true;
                }
            }
        }

        // Items not handled here fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
