/*
 * Shows the string array from the host activity's intent as a simple list; when that extra is
 * absent, nothing is bound.
 */
package app.fragments;

/**
 * A very basic fragment that shows a list of text elements, like text with links or something similar.
 */
public class SimpleListFragment extends app.fragments.BaseApplianceFragment {
    /**
     * Static, so one adapter is shared across instances. onDestroyView clears it only when this
     * fragment's own list uses it, leaving another instance's adapter in place.
     */
    public static android.widget.ListAdapter adapter;

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Get list.
        final android.content.Intent intent = (this.getActivity()).getIntent();
        final java.lang.String[] list = intent.getStringArrayExtra("com.selnenia.kace.k1mobile.fragments.common.SimpleListFragment.INTENT_LIST");
        // Bind list.
        if (list != null) {
            adapter = new android.widget.ArrayAdapter<java.lang.String>(getActivity(), com.kace.k1mobile.R.layout.item_simple_list, com.kace.k1mobile.R.id.simpleListItemText, list);
            app.ui.ViewUtils.setBackgroundDrawable(getListView(), getActivity(), com.kace.k1mobile.R.color.light_background);
            this.setListAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null && adapter == getListAdapter()) {
            adapter = null;
        }
        super.onDestroyView();
    }
}
