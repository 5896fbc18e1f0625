/*
 * Hosts one EndUserServiceDeskHomeFragment in a single-fragment layout and gives it a
 * NewTicketSupport as its ticket creator. The same instance is registered with addListener and
 * receives every pattern selection from QueuePatternDialogFragment.
 */
package com.selnenia.kace.k1mobile.activities.home;

import android.view.Menu;

import activity.DrawerMenuActivity;
import app.servicedesk.ui.QueuePatternDialogFragment;
import app.ticket.support.NewTicketSupport;
import app.model2.NamedPatternSet;
import app.model2.PatternFilter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment;
import com.kace.k1mobile.R;

public class EndUserHomeActivity extends DrawerMenuActivity implements QueuePatternDialogFragment.OnPatternSelectedListener {
    public static final int DEFAULT = 0;

    public NewTicketSupport newTicketSupport = null;

    public EndUserServiceDeskHomeFragment homeFragment;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The activity menu is inflated before super adds the drawer items. menu_home is then
        // hidden on this screen.
        getMenuInflater().inflate(R.menu.activity_eu_home, menu);
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.menu_home).setVisible(false);
        return true;
    }

    @Override
    public void onPreCreate() {
        setContentLayout(R.layout.activity_single_fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already restored into the container is reused, so no second copy is added
        // after recreation.
        this.homeFragment = (EndUserServiceDeskHomeFragment) fragmentManager.findFragmentById(R.id.fragmentContainer);
        // A fresh NewTicketSupport is built on every pre-create and is given to the fragment at
        // the end, whether that fragment was restored or newly made.
        this.newTicketSupport = new NewTicketSupport(this, null, null);
        addListener(this.newTicketSupport);
        if (this.homeFragment == null) {
            this.homeFragment = new EndUserServiceDeskHomeFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragmentContainer, this.homeFragment);
            // commit is asynchronous, but ticketCreator is set on the fragment object directly, so
            // it does not wait for the commit.
            fragmentTransaction.commit();
        }
        EndUserServiceDeskHomeFragment endUserServiceDeskHomeFragment = this.homeFragment;
        endUserServiceDeskHomeFragment.ticketCreator = this.newTicketSupport;
    }

    @Override
    public void onSelected(NamedPatternSet namedPatternSet, PatternFilter patternFilter) {
        // The selection is forwarded unchanged. onPreCreate must have run first, or
        // newTicketSupport is still null.
        this.newTicketSupport.onSelected(namedPatternSet, patternFilter);
    }
}
