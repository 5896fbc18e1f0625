/*
 * Routes a click to one of two targets chosen by the int given at construction. Type 0 treats the
 * target as an InitialActivity and reacts only to the EULA cancel button, dismissing the dialog
 * and finishing the activity. Every other type treats the target as a MachineFragment and opens
 * note editing. The target must match the type, or the cast throws ClassCastException.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment;
import com.kace.k1mobile.R;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                InitialActivity initialActivity = (InitialActivity) this.target;
                int i = InitialActivity.DEFAULT_FLAGS;
                if (R.id.eula_button_cancel == view.getId()) {
                    Dialog dialog = initialActivity.eulaDialog;
                    dialog.dismiss();
                    initialActivity.finish();
                    return;
                }
                return;
            default:
                MachineFragment machineFragment = (MachineFragment) this.target;
                int i2 = MachineFragment.UNSET_STATE;
                machineFragment.editNotes();
                return;
        }
    }
}
