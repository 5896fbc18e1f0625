package app.ui;

import android.view.View;

/**
 * Focus change handler for the search view. Does nothing.
 */
public class SearchFocusListener implements View.OnFocusChangeListener {
    /**
     * The activity argument is not kept; focus changes are ignored.
     */
    public SearchFocusListener (AbstractBaseListActivity activity) {
    }

    @Override
    public void onFocusChange (View v, boolean hasFocus) {
    }
}
