/*
 * On click, parses the JSON text it was built with and opens the installed-program screen for that
 * object's id and display_name. Any failure along the way, such as malformed JSON or a missing
 * key, is caught and the click does nothing visible.
 */
package app.asset.listeners;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.inventory.InstalledProgramActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class InstalledProgramClickListener implements View.OnClickListener {

    public final String json;
    public final AbstractAssetFragment fragment;

    public InstalledProgramClickListener(String str, AbstractAssetFragment abstractAssetFragment) {
        this.json = str;
        this.fragment = abstractAssetFragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            JSONObject object = new JSONObject(new JSONTokener(this.json));
            Intent intent = new Intent(this.fragment.getActivity(), InstalledProgramActivity.class);
            // getLong returns a primitive that is boxed here, so the extra goes in through the
            // Serializable overload of putExtra.
            Long programId = object.getLong("id");
            String programName = object.getString("display_name").toString();
            intent.putExtra("EntityID", programId);
            intent.putExtra("EntityName", programName);
            this.fragment.startActivity(intent);
        } catch (Exception e) {
            e.toString();
        }
    }
}
