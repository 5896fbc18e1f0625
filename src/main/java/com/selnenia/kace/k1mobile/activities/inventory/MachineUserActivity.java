/*
 * Shows who is logged in on a machine as four labelled values. onCreate sets the title and
 * subtitle from the "MachineName" and "MachineIP" extras, inflates and binds the layout, and reads
 * the LoggedInUser passed as "User". onResume then copies its fields into the views.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;
import android.view.View;

import activity.DrawerMenuActivity;

import app.model2.LoggedInUser;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

public class MachineUserActivity extends DrawerMenuActivity {

    /**
     * Required: without a "User" extra it stays null, and onResume fails.
     */
    public LoggedInUser user;

    @BindView(R.id.userLogged)
    public ValueItemView userLogged;

    @BindView(R.id.userFullname)
    public ValueItemView userFullname;

    @BindView(R.id.userName)
    public ValueItemView userName;

    @BindView(R.id.userDomain)
    public ValueItemView userDomain;

    public static final int DEFAULT_MODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("MachineName"));
        setSubtitleVisibility(View.VISIBLE);
        setCountText(getIntent().getStringExtra("MachineIP"));
        setContentLayout(R.layout.activity_machine_user);
        // Binding comes after setContentLayout so the four views exist to be found.
        ButterKnife.bind(this, getWindow().getDecorView());
        user = (LoggedInUser) getIntent().getSerializableExtra("User");
    }

    @Override
    public void onResume() {
        super.onResume();
        userLogged.setValue(user.loggedUser);
        userFullname.setValue(user.fullName);
        userName.setValue(user.userName);
        userDomain.setValue(user.domain);
    }
}
