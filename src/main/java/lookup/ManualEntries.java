package lookup;

import com.kace.k1mobile.R;

/**
 * Text shown for a machine's manual-entry flag: 1 means the machine was entered by hand.
 */
public final class ManualEntries {
    private ManualEntries() {
    }

    public static int resourceFor(int manualEntry) {
        return manualEntry == 1 ? R.string.yes : R.string.no;
    }
}
