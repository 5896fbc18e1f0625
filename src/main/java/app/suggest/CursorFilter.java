package app.suggest;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

import app.widget.SearchSuggestionsAdapter;

/**
 * Filter that runs the suggestion queries in a background thread and hands
 * the resulting cursor to its host.
 */
public class CursorFilter extends Filter {
    /**
     * The object that is queried and updated by this filter.
     */
    public interface FilterHost {

    }
    public CursorFilter.FilterHost host;

    public CursorFilter(CursorFilter.FilterHost host) {
        this.host = host;
    }

    /**
     * Invoked by a worker thread, this method runs the query and returns the results.
     */
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes an empty string, so the query always gets a non-null string.
        String constraintToUse = constraint == null ? "" : constraint.toString();

        Cursor cursor = null;
        // The host must be a SearchSuggestionsAdapter; FilterHost declares nothing, and any other
        // host fails this cast with a ClassCastException.
        SearchSuggestionsAdapter adapter = (SearchSuggestionsAdapter) host;
        // Queries run only while the owner view and its window are both visible; otherwise the
        // result is empty.
        if (adapter.ownerView.getVisibility() == View.VISIBLE && adapter.ownerView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = adapter.querySuggestions(adapter.querySource, constraintToUse, 50);
                // Counting here fills the cursor window on this worker thread rather than later on
                // the UI thread.
                if (cursor != null) {
                    // Ensure the cursor window is filled
                    int count = cursor.getCount();
                }
            } catch (RuntimeException e) {
                // Catch RunTimeException, swallow it, and continue with cursor = null
                cursor = null;
            }
        }

        // A skipped or failed query is reported as count 0 with null values.
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // resultValue must be a Cursor, and the host must be a SearchSuggestionsAdapter.
        return ((SearchSuggestionsAdapter) host).convertToString((Cursor) resultValue);
    }

    /**
     * Invoked in the UI thread, this method updates the contents of the adapter with the
     * results computed in {@link #performFiltering}.
     */
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // Check if the Cursor has actually changed
        Cursor oldCursor = ((BaseCursorAdapter) host).cursor;
        // Null results keep the current cursor on screen, and the same cursor is never set twice.
        if (results.values != null && results.values != oldCursor) {
            final Cursor cursor = (Cursor) results.values;
            ((SearchSuggestionsAdapter) host).changeCursor(cursor);
        }
    }
}
