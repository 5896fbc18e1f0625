/*
 * Gives each navigation section a fixed long code and maps a code back to its section by a linear
 * search.
 */
package app.util;

public enum NavSection {
    HOME(0x0L),
    ASSETS(0x1L),
    INVENTORY(0x2L),
    INSTALL(0x3L),
    SCRIPT(0x4L),
    SERVICE_DESK(0x5L),
    KNOWLEDGE_BASE(0x6L),
    ALERT(0x7L),
    SETTINGS(0x8L),
    HELP(0x9L),
    LOGOUT(0xaL),
    SCAN_BARCODE(0xbL),
    USER_NOTIFICATION(0xcL);

    public static NavSection fromCode(long code) {
        // Unknown codes fall back to HOME, so fromCode(0xb) is SCAN_BARCODE and fromCode(99) is
        // HOME.
        NavSection result = NavSection.HOME;

        for (NavSection section : NavSection.values()) {
            if (code == section.code) {
                result = section;
                break;
            }
        }

        return result;
    }


    public final long code;

    private NavSection(long code) {
        this.code = code;
    }

}
