package lookup;

import com.kace.k1mobile.R;

/**
 * Text shown for a machine's manual-entry flag as InventoryBase.manualEntryOf keeps it: 2 means the
 * machine was entered by hand (server Manual_entry 1); 1, an agent-managed one (0), reads No.
 */
public final class ManualEntries {
    private ManualEntries() {
    }

    public static int resourceFor(int manualEntry) {
        return manualEntry == 2 ? R.string.yes : R.string.no;
    }
}
