/*
 * Keeps the selection list in a select dialog's arguments in step with multi-choice clicks,
 * mapping the clicked position to the choice at the same index in validChoices.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final Bundle args;
    public final ArrayList validChoices;

    public MultiChoiceListener(Bundle bundle, ArrayList arrayList) {
        this.args = bundle;
        this.validChoices = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        Bundle bundle = this.args;
        ArrayList arrayList = this.validChoices;
        int i2 = SelectDialogFragment.defaultIndex;
        ArrayList stringArrayList = bundle.getStringArrayList("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.selected");
        // Checking appends the choice, and unchecking removes its first occurrence; if the
        // arguments hold no selected list, the click changes nothing.
        if (z) {
            if (stringArrayList != null) {
                stringArrayList.add(arrayList.get(i));
            }
        } else if (stringArrayList != null) {
            stringArrayList.remove(arrayList.get(i));
        }
    }
}
