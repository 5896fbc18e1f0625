/*
 * Lists scripts as rows with a run button. createViewFactory supplies a factory that inflates each
 * row and wraps it in a ScriptSummaryHolder, whose bind shows a listing's name, status and footer.
 * Pressing run hands the holder to ScriptSummaryRunClickListener, which sends the request through
 * this fragment's task runner. ScriptSummaryRunCallback then closes and redraws that row, whatever
 * the outcome.
 */
package com.selnenia.kace.k1mobile.fragments.script;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

import app.model2.DetailedListing;

import app.ui.ItemViewFactory;
import app.ui.ViewUtils;
import app.ui.AbstractEntityListFragment;

public class ScriptSummaryFragment extends AbstractEntityListFragment<DetailedListing>
{
    public static final int DEFAULT_INDEX = 0;

    @Override
    public ItemViewFactory<DetailedListing> createViewFactory()
    {
        return new ScriptSummaryViewFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // call super's method to create the proper view
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);

        return view;
    }

    private class ScriptSummaryViewFactory implements ItemViewFactory<DetailedListing>
    {
        @Override
        public View createView(ViewGroup parent)
        {
            // Inflated with attachToRoot false so the caller adds the row to parent; this needs
            // the fragment to be attached to an activity.
            return getActivity().getLayoutInflater().inflate(R.layout.item_script_summary, parent, false);
        }

        @Override
        public ItemViewHolder<DetailedListing> createHolder(View inflatedView)
        {
            return new ScriptSummaryHolder(inflatedView);
        }
    }

    /**
     * Holds one row's views and the listing it currently shows. Run clicks read summary, so bind
     * must have run before the button is pressed.
     */
    public class ScriptSummaryHolder implements ItemViewFactory.ItemViewHolder
    {
        public final View itemView;
        public DetailedListing summary = null;
        @BindView(R.id.script_run_now) public Button script_run_now;
        @BindView(R.id.script_description) public TextView script_description;
        @BindView(R.id.script_name) public TextView script_name;
        @BindView(R.id.script_status) public TextView script_status;
        @BindView(R.id.swipe_layout) public SwipeLayout swipe_layout;

        public HostedRequestTask<Integer> runCallback;

        public ScriptSummaryHolder(View itemView)
        {
            this.itemView = itemView;

            ButterKnife.bind(this, itemView);

            // Swiping by hand is turned off; resetItem closes the layout from code.
            swipe_layout.setSwipeEnabled(false);

            ScriptSummaryRunClickListener scriptSummaryRunClickListener = new ScriptSummaryRunClickListener(this);
            script_run_now.setOnClickListener(scriptSummaryRunClickListener);

            // getActivity and getString need the fragment attached when a holder is built. Each
            // holder gets its own callback, so a request's outcome resets the row that started it.
            runCallback = new ScriptSummaryRunCallback(this, getActivity(), 2, true, getString(R.string.script_running));
        }

        // The fragment that owns this holder; used by the run click listener.
        public ScriptSummaryFragment getFragment()
        {
            return ScriptSummaryFragment.this;
        }

        @Override
        public void bind(Object item)
        {
            summary = (DetailedListing) item;
            script_name.setText(summary.displayName);
            script_status.setText(summary.title);
            script_description.setText(summary.footer);
        }

        @Override
        public void unbind()
        {
            // Clears only the texts; summary keeps the last listing until the next bind.
            script_name.setText("");
            script_status.setText("");
            script_description.setText("");
        }

        public void resetItem()
        {
            // reset the swipe layout and redraw the item
            swipe_layout.close();
            itemView.invalidate();
        }
    }
}
