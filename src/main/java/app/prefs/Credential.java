/*
 * Saved account entry. Equality and hashing use only server, user and organization, so two entries
 * that differ only in password, flags or serial count as the same account, for example in
 * setPrimaryAccount's remove.
 */
package app.prefs;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;

import app.model.BaseEntity;

public class Credential extends BaseEntity {
    public String server;
    public String user;
    public String password;
    public String organization;
    public boolean sslEnabled;
    public Long organizationId = 1L;
    public String serial;
    public boolean samlEnabled;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || other.getClass() != Credential.class) {
            return false;
        }
        Credential that = (Credential) other;
        // Nulls compare equal to nulls. The exact-class check above keeps subclasses from ever
        // equalling a Credential.
        return Intrinsics.areEqual(this.server, that.server)
                && Intrinsics.areEqual(this.user, that.user)
                && Intrinsics.areEqual(this.organization, that.organization);
    }

    @Override
    public int hashCode() {
        int result = server != null ? server.hashCode() : 0;
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (organization != null ? organization.hashCode() : 0);
        return result;
    }

    @SuppressLint("DefaultLocale")
    public String cacheKey() {
        // For serial "AB12", user "Admin" and organization id 1 the key is "ab12admin1". Serial
        // and user must be non-null.
        String lowerSerial = serial.toLowerCase(), lowerUser = user.toLowerCase();
        return lowerSerial + lowerUser + organizationId;
    }
}
