/*
 * Binding a script row opens the detail screen for that script, passing its id and display name
 * along with the list activity's OS name, machine id and machine name.
 */
package app.script;

import android.view.View;

import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.DetailedListing;

import com.selnenia.kace.k1mobile.activities.script.ScriptDetailActivity;

public class ScriptClickListener implements ViewBinder {
    public final ScriptListActivity activity;

    public ScriptClickListener(ScriptListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(BaseEntity entity, View view) {
        DetailedListing clickedScript = (DetailedListing) entity;
        activity.startActivityForResult(
            ScriptDetailActivity
                .createIntent(activity, clickedScript.id, clickedScript.displayName, activity.osName, activity.machineId, activity.machineName),
            ScriptListActivity.REQUEST_SCRIPT_DETAIL
        );
    }
}
