package scriptdetail;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.script.ScriptDetailFragment;

import request.ApiRequest;

/**
 * Runs the script of the detail fragment on the selected devices; the fragment's runCallback
 * receives the outcome.
 */
public class ScriptRunClickListener implements View.OnClickListener {
    public final ScriptDetailFragment fragment;

    public ScriptRunClickListener(ScriptDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();
        ApiRequest request = K1MobileApplication.sessionStore.createRequest(fragment.script.id, fragment.script.ids, fragment.runCallback);
        fragment.getTaskRunner().execute(request, request.getCacheKey(), -1L, fragment.runCallback);
    }
}
