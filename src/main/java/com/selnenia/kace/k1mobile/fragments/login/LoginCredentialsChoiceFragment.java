/*
 * Builds one label per saved account and shows the labels in a simple list. Each label is
 * user@server, with the organization in parentheses when one is set. A tap makes the matching
 * account primary and reopens LoginActivity. Accounts and labels are filled in the same order, so
 * one list position indexes both.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AccountManager;
import app.prefs.Credential;

/**
 * Lists the saved accounts; choosing one makes it the primary account and returns to the sign-in
 * screen, which then fills in that account.
 */
public class LoginCredentialsChoiceFragment extends ListFragment {
    public List<Credential> accounts = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The accounts are copied into a new list, so taps index the same snapshot that produced
        // the labels.
        accounts = new ArrayList<>(AccountManager.getInstance().getAccounts());
        List<String> labels = new ArrayList<>();
        for (Credential account : accounts) {
            String label = account.user + "@" + account.server;
            if (account.organization != null && !account.organization.isEmpty()) {
                // For example, user admin on server k1 with organization Default gives "admin@k1
                // (Default)"; a null or empty organization adds nothing.
                label += " (" + account.organization + ")";
            }
            labels.add(label);
        }
        setListAdapter(new ArrayAdapter<>(requireActivity(), R.layout.item_simple_list, R.id.simpleListItemText, labels));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        AccountManager.getInstance().setPrimaryAccount(accounts.get(position));
        Intent intent = new Intent(requireActivity(), LoginActivity.class);
        // CLEAR_TOP finishes the activities above an existing LoginActivity instead of stacking a
        // new one, and this screen's intent extras are passed along to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(requireActivity().getIntent());
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.flip_from_left, R.anim.flip_to_right);
    }
}
