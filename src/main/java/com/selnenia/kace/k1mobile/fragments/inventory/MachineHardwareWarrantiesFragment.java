package com.selnenia.kace.k1mobile.fragments.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.List;

import app.model2.ScheduleEntry2;

import app.ui.EntityListAdapter;
import app.ui.ItemViewFactory;

/** Fragment which displays a list of the hardware warranties of a machine. */
public class MachineHardwareWarrantiesFragment extends ListFragment {

    /* The Activity which handles callbacks of the Fragment. */
    public WarrantyListener listener;

    /** The list adapter which displays the warranties. */
    public WarrantyListAdapter adapter;

    /** The warranties which are displayed. */
    public List<ScheduleEntry2> warranties;

    /**
     * Reads the warranties from the intent, attaches a new adapter and fills it at once. The whole
     * list comes from the intent, so nothing is fetched later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new WarrantyListAdapter();

        // Retrieve the warranty list which was passed as part of the intent to start this Fragment.
        Intent intent = getActivity().getIntent();
        // The extra key is spelled "Warrantys", and the sender must use exactly that key. The
        // value must deserialize as an ArrayList of ScheduleEntry2 or the cast throws.
        warranties = (ArrayList<ScheduleEntry2>) intent.getSerializableExtra("Warrantys");

        setListAdapter(adapter);
        // Called directly so the adapter is filled from the intent list as soon as it is attached.
        adapter.onItemMissing();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the listener makes O0 and onItemMissing skip their callbacks from here on,
        // since both check for null.
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The selected entry is passed on only while a listener is set; otherwise the tap is
        // ignored.
        ScheduleEntry2 selected = (ScheduleEntry2) l.getItemAtPosition(position);
        if (listener != null) {
            listener.onWarrantySelected(selected);
        }
    }

    /**
     * The object returned by getActivity() must implement WarrantyListener, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Initialize the Fragment listener so we can send back the details of any warranty which
        // is selected by the user.
        listener = (WarrantyListener) getActivity();
    }

    /**
     * Callbacks to the host: a tapped warranty, and the number of warranties once the list is
     * filled.
     */
    public interface WarrantyListener {
        void onWarrantySelected(ScheduleEntry2 warranty);

        void onWarrantiesLoaded(int warrantyCount);
    }

    public class WarrantyListAdapter extends EntityListAdapter<ScheduleEntry2> {
        public Boolean allLoaded = Boolean.FALSE;

        public WarrantyListAdapter() {
            super(getActivity(), new WarrantyViewFactory());
        }

        @Override
        public View createView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.item_simple_list, parent, false);
        }

        @Override
        public void onItemMissing() {
            // All warranties are already known, so the list is complete.
            adapter.allLoaded = Boolean.TRUE;
            adapter.setItems(warranties);
            // The count is the full list size, for example 3 for three warranties, and 0 for an
            // empty list.
            int warrantyCount = warranties.size();
            if (listener != null) {
                listener.onWarrantiesLoaded(warrantyCount);
            }
        }
    }

    public class WarrantyViewFactory implements ItemViewFactory<ScheduleEntry2> {
        @Override
        public View createView(ViewGroup parent) {
            return null;
        }

        @Override
        public ItemViewFactory.ItemViewHolder<ScheduleEntry2> createHolder(View view) {
            return new WarrantyHolder(view);
        }
    }

    public class WarrantyHolder implements ItemViewFactory.ItemViewHolder {
        @BindView(R.id.simpleListItemText)
        public TextView text;

        @BindView(R.id.rightArrow)
        public ImageView img;

        public WarrantyHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(Object obj) {
            ScheduleEntry2 warranty = (ScheduleEntry2) obj;
            // For code "ABC" and notes "Onsite", the row reads "ABC: Onsite - " followed by
            // formattedDate(). A null code or notes is concatenated as the text "null".
            text.setText(warranty.code + ": " + warranty.notes + " - " + warranty.formattedDate());
            // The arrow image is shown on every row.
            img.setVisibility(View.VISIBLE);
        }

        @Override
        public void unbind() {
            // Only the text is cleared; the image keeps the visibility bind gave it.
            text.setText("");
        }
    }
}
