/*
 * Value holder for a saved server's host name and REST version. Equality and hashing consider only
 * the host, compared with case.
 */
package app.prefs;

import app.model.BaseEntity;
import kotlin.jvm.internal.Intrinsics;

public class ServerEntry extends BaseEntity {
    public String host = "";
    public int restVersion = 1;

    /**
     * Both defaults are overwritten, so the host can be null if null is passed.
     */
    public ServerEntry(String host, int restVersion) {
        this.host = host;
        this.restVersion = restVersion;
    }

    @Override
    public int hashCode() {
        // The hash depends only on host, which keeps it consistent with equals.
        return hashString(this.host);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check makes instances of subclasses never equal.
        if (obj == null || obj.getClass() != ServerEntry.class) {
            return false;
        }
        // The match is exact and case-sensitive, unlike AppPreferences.indexOfServer, and
        // restVersion is ignored.
        return Intrinsics.areEqual(this.host, ((ServerEntry) obj).host);
    }
}
