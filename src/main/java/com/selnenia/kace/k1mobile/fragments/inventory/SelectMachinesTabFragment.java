/*
 * Hosts two tabs, tagged with the selected and compatible resource strings, each backed by a child
 * list fragment. onCreateView binds the TabHost. onViewCreated builds both tabs and creates or
 * recovers the child fragments. onActivityCreated, which the lifecycle runs next, wires listeners
 * onto those children and restores or creates AppState. AppState keeps the current tab, the
 * machine list and the machine ids across recreation. Tab switches, resumes and refreshCurrentTab
 * reset the shown list's adapter and scroll it to the top.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragments.ApplianceFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model2.InventoryBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.inventory.callbacks.PrimaryTabObserver;
import app.inventory.callbacks.SecondaryTabObserver;
import app.inventory.callbacks.TabHostAttachListener;

import app.callback.Attachable;
import app.callback.BoundedTask;

import app.ui.AbstractEntityListFragment;

public class SelectMachinesTabFragment extends ApplianceFragment implements TabHost.OnTabChangeListener {
    @BindView(android.R.id.tabhost)
    public TabHost mTabHost;

    /**
     * Set in onViewCreated, either from the child FragmentManager or freshly created; every later
     * callback assumes both are non-null.
     */
    public MachineListSelectedFragment selectedFragment;
    public MachineListCompatibleFragment compatibleFragment;

    public AppState appState;
    public String selectedTabTag;
    public String compatibleTabTag;
    public BoundedTask<InventoryBase> selectedItems;
    public BoundedTask<InventoryBase> compatibleItems;
    public Attachable<InventoryBase> loadResult;

    /**
     * Written whole into the saved-instance Bundle, so the machines it holds must be serializable
     * when state is saved.
     */
    public static class AppState implements Serializable {
        public String currentTab;
        public List<InventoryBase> machines = new ArrayList<>();
        public Set<Long> selectedIds = new HashSet<>();
    }

    public final void addTabFragment(String tag, int resId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Skips tags that are already present, so children the FragmentManager restored after
        // recreation are not added a second time.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // opcode 1 adds the fragment to the container
            if (compatibleTabTag.equals(tag)) {
                fragmentTransaction.add(resId, compatibleFragment, tag);
            } else if (selectedTabTag.equals(tag)) {
                fragmentTransaction.add(resId, selectedFragment, tag);
            } else {
                // Any other tag returns without committing anything.
                return;
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on onViewCreated having assigned both child fragments first.
        compatibleFragment.selectionListener = new MachineSelectionListener(this);
        compatibleFragment.setFetchRequestListener(new PrimaryTabObserver(this));
        selectedFragment.setFetchRequestListener(new SecondaryTabObserver(this));
        selectedFragment.itemClickListener = new MachineSelectionClickListener(this);
        if (savedInstanceState != null) {
            // Uses the same key as onSaveInstanceState; the restored ids are copied into the
            // compatible list so its selection survives recreation.
            this.appState = (AppState) savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment.AppState");
            compatibleFragment.selectedIds.clear();
            compatibleFragment.selectedIds.addAll(appState.selectedIds);
        } else {
            appState = new AppState();
            appState.currentTab = selectedTabTag;
        }
    }

    /**
     * Replaces the machine list and rebuilds selectedIds from every machine's id, so duplicates
     * collapse: ids 5, 7, 7 give {5, 7}. It needs appState, so it must run after
     * onActivityCreated.
     */
    public void setMachines(List<InventoryBase> result) {
        result.size();
        appState.machines.clear();
        appState.machines.addAll(result);
        appState.selectedIds = new HashSet<>();
        for (InventoryBase machine : appState.machines) {
            appState.selectedIds.add(machine.id);
        }
        compatibleFragment.selectedIds.clear();
        compatibleFragment.selectedIds.addAll(appState.selectedIds);
        selectedFragment.scrollToPosition(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            TabHost tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
            // Done here because appState only exists after onActivityCreated, which follows
            // onViewCreated.
            if (tabHost != null)
                tabHost.setCurrentTabByTag(appState.currentTab);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each string serves as tab tag, tab label and child fragment tag at once, so the two must
        // differ or the lookups and tab checks confuse the tabs.
        selectedTabTag = getString(com.kace.k1mobile.R.string.selected);
        compatibleTabTag = getString(com.kace.k1mobile.R.string.compatible);

        View view2 = getView();
        if (view2 != null && mTabHost != null) {
            mTabHost.setup();

            TabHost.TabSpec spec1 = mTabHost.newTabSpec(selectedTabTag);
            spec1.setIndicator(selectedTabTag);
            // tab_1 and tab_2 are also the containers that addTabFragment adds the child fragments
            // into.
            spec1.setContent(com.kace.k1mobile.R.id.tab_1);
            mTabHost.addTab(spec1);

            TabHost.TabSpec spec2 = mTabHost.newTabSpec(compatibleTabTag);
            spec2.setIndicator(compatibleTabTag);
            spec2.setContent(com.kace.k1mobile.R.id.tab_2);
            mTabHost.addTab(spec2);

            mTabHost.addOnAttachStateChangeListener(new TabHostAttachListener(this));
            mTabHost.setOnTabChangedListener(this);
        }

        // Reusing a restored child matters here: addTabFragment would skip a new instance, so it
        // would never be shown.
        Fragment fragment1 = getChildFragmentManager().findFragmentByTag(selectedTabTag);
        if (fragment1 == null) {
            selectedFragment = new MachineListSelectedFragment();
        } else {
            selectedFragment = (MachineListSelectedFragment) fragment1;
        }
        addTabFragment(selectedTabTag, com.kace.k1mobile.R.id.tab_1);

        Fragment fragment2 = getChildFragmentManager().findFragmentByTag(compatibleTabTag);
        if (fragment2 == null) {
            compatibleFragment = new MachineListCompatibleFragment();
        } else {
            compatibleFragment = (MachineListCompatibleFragment) fragment2;
        }
        addTabFragment(compatibleTabTag, com.kace.k1mobile.R.id.tab_2);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Recorded first so that saved state and refreshCurrentTab see the tab even when the early
        // return below fires.
        appState.currentTab = tabId;
        if (selectedTabTag.equals(tabId)) {
            AbstractEntityListFragment fragmentB = this.selectedFragment;
            // A null adapter means the list is not set up yet, so nothing is reset.
            if (fragmentB.adapter == null) return;
            this.selectedFragment.resetAdapter();
            fragmentB = this.selectedFragment;
            fragmentB.scrollToPosition(0);
        } else if (compatibleTabTag.equals(tabId)) {
            AbstractEntityListFragment fragmentA = this.compatibleFragment;
            if (fragmentA.adapter == null) return;
            this.compatibleFragment.resetAdapter();
            fragmentA = this.compatibleFragment;
            fragmentA.scrollToPosition(0);
        }
    }

    /**
     * Does the same reset as onTabChanged for the tab stored in appState, but without the
     * null-adapter check.
     */
    public void refreshCurrentTab() {
        if (selectedTabTag.equals(appState.currentTab)) {
            this.selectedFragment.resetAdapter();
            this.selectedFragment.scrollToPosition(0);
        } else if (compatibleTabTag.equals(appState.currentTab)) {
            this.compatibleFragment.resetAdapter();
            compatibleFragment.scrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.kace.k1mobile.R.layout.tabs_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onActivityCreated reads appState back under this exact key.
        outState.putSerializable("com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment.AppState", appState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the change for the current tab, so each resume resets that list and scrolls it
        // to the top once its adapter exists.
        onTabChanged(appState.currentTab);
    }
}
