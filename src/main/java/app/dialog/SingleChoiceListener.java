/*
 * Records a single-choice click by replacing the dialog's selected list with a list that holds
 * only the choice at the clicked index. It does not close the dialog; the OK button sends that
 * selection later.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import util.ColorUtils;

public final class SingleChoiceListener implements DialogInterface.OnClickListener {
    public final Bundle args;
    public final ArrayList validChoices;

    public SingleChoiceListener(Bundle bundle, ArrayList arrayList) {
        this.args = bundle;
        this.validChoices = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Bundle bundle = this.args;
        ArrayList arrayList = this.validChoices;
        int i2 = SelectDialogFragment.defaultIndex;
        bundle.putStringArrayList("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.selected", ColorUtils.arrayListOf((String) arrayList.get(i)));
    }
}
