/*
 * Rebuilds a GoogleSignInAccount from a Parcel written in the Play services SafeParcel layout.
 * validateObjectHeader reads the object header and returns the position where the object ends,
 * held in start. The loop reads one field header at a time, dispatches on its id and reads that
 * field's payload, so each branch must consume exactly its field for the next header to line up.
 * Unknown ids are skipped and absent fields keep their defaults. ensureAtEnd then checks the
 * position before the account is built.
 */
package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;


public final class GoogleSignInAccountCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int start;
        start = SafeParcelReader.validateObjectHeader(parcel);
        String account = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String server = null;
        String obfuscatedIdentifier = null;
        ArrayList<Scope> grantedScopes = null;
        String givenName = null;
        String familyName = null;
        // Fields missing from the parcel stay at these defaults, null for objects and zero for the
        // numbers.
        long expirationTime = 0L;
        int version = 0;
        int header;
        // start is the end offset of this object, so the loop stops after its last field.
        while (parcel.dataPosition() < start) {
            header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1: {
                    // Each reader gets the whole header because its upper 16 bits describe the
                    // field's length, which it uses to read or check the payload.
                    version = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    account = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    idToken = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    email = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 5: {
                    displayName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 6: {
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    continue;
                }
                case 7: {
                    server = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 8: {
                    expirationTime = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 9: {
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 10: {
                    grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 11: {
                    givenName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 12: {
                    familyName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                default: {
                    // Unknown ids are passed over by their length, so a parcel with extra fields
                    // still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        // Fails if the reads did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, start);
        // Constructor arguments follow field id order 1 to 12.
        return new GoogleSignInAccount(version, account, idToken, email, displayName, photoUrl, server, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a GoogleSignInAccount array so the component type matches the created objects,
        // though the raw Creator interface types it as Object[].
        return new GoogleSignInAccount[size];
    }
}
