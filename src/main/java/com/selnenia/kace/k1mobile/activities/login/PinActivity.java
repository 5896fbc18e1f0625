package com.selnenia.kace.k1mobile.activities.login;

import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.selnenia.kace.k1mobile.fragments.login.PinFragment;
import com.kace.k1mobile.R;

import base.BaseActivity;

/**
 * Asks for the PIN that unlocks the saved accounts, or sets a new one. The extras of the intent
 * go to PinFragment: "SetPin", "Remove", "CredentialKey" (account to sign in to after unlocking)
 * and "sender" ("reset_passcode" from the settings screen resets the PIN).
 */
public class PinActivity extends BaseActivity implements app.fragments.AbstractLoginFragment.ActivityTransition {
    @Override
    public Fragment createFragment() {
        PinFragment fragment = new PinFragment();
        fragment.activityTransition = this;
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_logout).setVisible(false);
        menu.findItem(R.id.menu_home).setVisible(false);
        return true;
    }
}
