package com.selnenia.kace.k1mobile.fragments.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.List;

import app.model2.DeviceInfo;

import app.ui.EntityListAdapter;
import app.ui.ItemViewFactory;

/** Fragment which displays a list of the network interfaces of a machine. */
public class MachineNetworkInterfacesFragment extends ListFragment {

    /** The Activity which handles callbacks of the Fragment. */
    public InterfaceListener listener;

    /** The list adapter which displays the network interfaces. */
    public InterfaceListAdapter adapter;

    /** The network interfaces which are being displayed to the user. */
    public List<DeviceInfo> interfaces;

    /**
     * Reads the interfaces from the intent, then creates the adapter, attaches it and fills it
     * straight away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retrieve the interface list which was passed as part of the intent to start this Fragment.
        Intent intent = getActivity().getIntent();
        // The extra key must be "Interfaces". The value must deserialize as an ArrayList of
        // DeviceInfo or the cast throws.
        interfaces = (ArrayList<DeviceInfo>) intent.getSerializableExtra("Interfaces");

        // Display the interface list.
        adapter = new InterfaceListAdapter();
        setListAdapter(adapter);
        adapter.setItems(interfaces);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // With the listener cleared, O0 ignores taps.
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped interface is passed on only while a listener is set.
        DeviceInfo selected = (DeviceInfo) l.getItemAtPosition(position);
        if (listener != null) {
            listener.onInterfaceSelected(selected);
        }
    }

    /**
     * The object returned by getActivity() must implement InterfaceListener, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Initialize the Fragment listener so we can send back the details of any interface which
        // is selected by the user.
        listener = (InterfaceListener) getActivity();
    }

    public interface InterfaceListener {
        void onInterfaceSelected(DeviceInfo info);
    }

    public class InterfaceListAdapter extends EntityListAdapter<DeviceInfo> {
        public InterfaceListAdapter() {
            super(getActivity(), new InterfaceViewFactory());
        }

        @Override
        public View createView(ViewGroup parent) {
            return getActivity().getLayoutInflater()
                    .inflate(R.layout.item_machine_network_interfaces, parent, false);
        }

        @Override
        public void onItemMissing() {
            // Reloads the same intent list, since there is no other source to fetch from.
            adapter.setItems(interfaces);
        }
    }

    public class InterfaceViewFactory implements ItemViewFactory<DeviceInfo> {
        @Override
        public View createView(ViewGroup parent) {
            return null;
        }

        @Override
        public ItemViewFactory.ItemViewHolder<DeviceInfo> createHolder(View view) {
            return new NetworkInterfaceHolder(view);
        }
    }

    public class NetworkInterfaceHolder implements ItemViewFactory.ItemViewHolder {
        @BindView(R.id.id)
        public TextView id;

        @BindView(R.id.name)
        public TextView text;

        @BindView(R.id.address)
        public TextView address;

        public NetworkInterfaceHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(Object obj) {
            DeviceInfo interfce = (DeviceInfo) obj;
            // An index of 2 is shown as "2:".
            id.setText(interfce.key + ":");
            text.setText(interfce.key);
            // The type value goes into the view bound to R.id.address.
            address.setText(interfce.type);
        }

        @Override
        public void unbind() {
            // All three fields are cleared so a reused row shows no stale values.
            id.setText("");
            text.setText("");
            address.setText("");
        }
    }
}
