/*
 * Shows the suggestion rows of a searchable under a search view. It starts with no cursor, and
 * rows appear once a cursor is swapped in. querySuggestions builds the standard content URI for a
 * suggestion provider. convertToString gives the text of a chosen row, and bindView writes each
 * row's first text column into text1.
 */
package app.widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import app.suggest.BaseCursorAdapter;
import app.suggest.CursorFilter;

/**
 * Shows the search suggestions of a searchable's suggestion provider under a search view. The
 * queries run through a CursorFilter, only while the owner view is on screen.
 */
public class SearchSuggestionsAdapter extends BaseCursorAdapter {
    /**
     * The search view the suggestions belong to.
     */
    public final View ownerView;
    /**
     * The searchable whose suggestion provider is queried.
     */
    public final SearchableInfo querySource;

    public SearchSuggestionsAdapter(Context context, View ownerView, SearchableInfo querySource) {
        // A single-line platform row layout is used, and no cursor yet.
        super(context, android.R.layout.simple_list_item_1, null);
        this.ownerView = ownerView;
        this.querySource = querySource;
    }

    @Override
    public Filter getFilter() {
        // Each call gives a fresh CursorFilter with this adapter as its host.
        return new CursorFilter(this);
    }

    /**
     * Queries the searchable's suggestion provider for at most limit rows; null without a provider.
     */
    public Cursor querySuggestions(SearchableInfo searchable, String query, int limit) {
        if (searchable == null || searchable.getSuggestAuthority() == null) {
            return null;
        }
        // The empty query and fragment are set before any path segments or the limit parameter are
        // added.
        Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(searchable.getSuggestAuthority()).query("").fragment("");
        if (searchable.getSuggestPath() != null) {
            // The suggest path is added as it stands, without encoding.
            uriBuilder.appendEncodedPath(searchable.getSuggestPath());
        }
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[] {query};
        } else {
            uriBuilder.appendPath(query);
        }
        // A limit of zero or less adds no limit parameter.
        if (limit > 0) {
            uriBuilder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(limit));
        }
        // A null projection and null sort order leave the columns and their order to the provider.
        return mContext.getContentResolver().query(uriBuilder.build(), null, selection, selectionArgs, null);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // The query column is preferred, then text 1. When neither exists the result is null.
        int column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY);
        if (column < 0) {
            column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        }
        return column < 0 ? null : cursor.getString(column);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A cursor without a text 1 column leaves the row's text null.
        int column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        ((TextView) view.findViewById(android.R.id.text1)).setText(column < 0 ? null : cursor.getString(column));
    }
}
