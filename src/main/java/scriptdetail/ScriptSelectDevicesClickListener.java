package scriptdetail;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity;
import com.selnenia.kace.k1mobile.fragments.script.ScriptDetailFragment;

/**
 * Opens the device picker for the script shown in the detail fragment. The picked ids come back
 * to the fragment's onActivityResult under request 20000.
 */
public class ScriptSelectDevicesClickListener implements View.OnClickListener {
    public final ScriptDetailFragment fragment;

    public ScriptSelectDevicesClickListener(ScriptDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ScriptMachineSelectActivity.class);
        ScriptMachineSelectActivity.putSelectionExtras(intent, fragment.script.id, fragment.script.ids);
        fragment.startActivityForResult(intent, 20000);
    }
}
