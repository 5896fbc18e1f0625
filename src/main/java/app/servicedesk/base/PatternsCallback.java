/*
 * Handles the list of ticket patterns loaded so the user can pick one. When the activity is
 * resumed and at least one pattern exists, the items are passed through withDefaultPattern. That
 * list and request code 3 go into a bundle, and a choice dialog opens preselected with the
 * ticket's current pattern. An empty result shows an error instead, and a load failure shows an
 * error dialog.
 */
package app.servicedesk.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.List;

import app.callback.HostedRequestTask;
import app.model2.PatternCache;
import app.model2.PatternFilter;
import app.ui.ChoiceDialogFragment;

public class PatternsCallback extends HostedRequestTask<PatternCache> {

    public final AbstractTicketMasterDetailActivity activity;

    public PatternsCallback(AbstractTicketMasterDetailActivity activity,
                     FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(PatternCache value) {
        // Results that arrive while the activity is not resumed are dropped without any message,
        // so no fragment dialog is shown after the activity's state may have been saved.
        if (activity.resumed) {
            if (value.total > 0) {
                Bundle b = new Bundle();
                final List<PatternFilter> patterns =
                        PatternFilter.PatternDefaults.withDefaultPattern(value.items);
                // The list is cast to Serializable, which requires the List returned by
                // withDefaultPattern to be serializable.
                b.putSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.base.AbstractTicketsMasterDetailActivity.TicketPatterns",
                        (Serializable) patterns);
                // Request code 3 travels in the bundle so the dialog's answer can be told apart;
                // queue selection uses 1.
                b.putInt("RequestCode", 3);
                ChoiceDialogFragment.newInstanceFromMap(String.format(activity
                                .getString(R.string.pattern_dialog_title),
                        K1MobileApplication.navigationTitles.ticket),
                        ChoiceDialogFragment.toChoiceMap(patterns),
                        activity.state.ticket.pattern, b)
                        .show(activity.getSupportFragmentManager(), "ChoiceDialog");
            } else {
                activity.showErrorDialog(R.string.error, R.string.error_no_patterns,
                        R.string.ok, null, false);
            }
        }
    }

    @Override
    public void onFailed(Throwable error) {
        activity.showErrorDialog(R.string.error, R.string.error_getting_patterns, R.string.ok,
                error, false);
    }
}
