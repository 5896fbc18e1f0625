/*
 * Supplies the shared help, home, settings and logout options menu for drawer activities, and
 * hides the session-bound items when no session is stored. The listeners list stays null until the
 * first addListener call, and each forwarding method checks for null first, so an activity with no
 * listeners forwards nothing. onCreate and onStart post their notifications to handler instead of
 * calling the listeners directly, so those notifications run after the lifecycle method returns.
 * Choice and cancel events reach only listeners that also implement ChoiceDialogFragment.Listener.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selnenia.kace.common.ui.AbstractDrawerActivity;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity;
import com.kace.k1mobile.R;

import java.util.ArrayList;

import app.dialog.LogoutDialogFragment;
import app.ticket.support.SupportBase;
import app.ui.ChoiceDialogFragment;

/**
 * Base drawer activity with the common options menu. Lifecycle, state and dialog events are
 * forwarded to the registered listeners.
 */
public abstract class DrawerMenuActivity extends AbstractDrawerActivity implements ChoiceDialogFragment.Listener {
    /**
     * All the listeners in the order in which they were added.
     */
    public ArrayList<SupportBase> listeners = null;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper, which is the
     * main thread for an activity.
     */
    public Handler handler = new Handler();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_all, menu);
        super.onCreateOptionsMenu(menu);

        // If we are no longer logged in hide icons
        if (K1MobileApplication.sessionStore == null) {
            // Help stays visible; only the three items that need a logged-in session are hidden.
            menu.findItem(R.id.menu_settings).setVisible(false);
            menu.findItem(R.id.menu_logout).setVisible(false);
            menu.findItem(R.id.menu_home).setVisible(false);
        }

        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public void onChoiceSelected(long id, Bundle bundle) {
        if (listeners != null) {
            // Pass the event on to the listeners that handle dialog choices
            for (SupportBase listener : listeners) {
                if (listener instanceof ChoiceDialogFragment.Listener) {
                    ((ChoiceDialogFragment.Listener) listener).onChoiceSelected(id, bundle);
                }
            }
        }
    }

    /**
     * Adding the same listener twice is allowed, and that listener then receives each event twice.
     */
    public void addListener(SupportBase listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }


    @Override
    public void onCancelled(Bundle bundle) {
        if (listeners != null) {
            // Pass the event on to the listeners that handle dialog choices
            for (SupportBase listener : listeners) {
                if (listener instanceof ChoiceDialogFragment.Listener) {
                    ((ChoiceDialogFragment.Listener) listener).onCancelled(bundle);
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loop runs later on the handler, so listeners that a subclass adds after calling
        // super.onCreate still receive onCreate. The captured savedInstanceState is null on a
        // first launch.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    // Pass the event on to the listeners
                    for (SupportBase listener : listeners) {
                        listener.onCreate(savedInstanceState);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.menu_home) {
            Intent intent = new Intent(this, AdminHomeActivity.class);
            intent.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
            // CLEAR_TOP finishes the activities above an existing AdminHomeActivity in the task
            // instead of stacking a second one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Called right after startActivity so the slide animations replace the default
            // transition.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }

        if (item.getItemId() == R.id.menu_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.menu_logout) {
            LogoutDialogFragment.showLogoutDialog(this);
            return true;
        }

        // Items not matched above go to the superclass, which decides the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (listeners != null) {
            // Pass the event on to the listeners
            for (SupportBase listener : listeners) {
                listener.onSaveState(savedInstanceState);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each listener writes into the same outState after the superclass does, so their keys
        // must not collide.
        if (listeners != null) {
            // Pass the event on to the listeners
            for (SupportBase listener : listeners) {
                listener.onSaveState(outState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted like the loop in onCreate and run in posting order, so on a first launch the
        // listeners get onCreate before onStart.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    // Pass the event on to the listeners
                    for (SupportBase listener : listeners) {
                        listener.onStart();
                    }
                }
            }
        });
    }
}
