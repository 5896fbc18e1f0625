/*
 * Checked exception that keeps its Status and builds its message from the status code, a colon and
 * a space, then the status message.
 */
package api;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    @Deprecated
    public final Status status;

    private static String buildMessage(Status status) {
        int mCode = status.getStatusCode();
        String mMessage = status.getStatusMessage();
        if (mMessage == null) {
            mMessage = "";
        }
        // A null message becomes empty, so code 7 with no message gives "7: ". The 13 covers at
        // most 11 code characters plus the two-character separator.
        return new StringBuilder(String.valueOf(mMessage).length() + 13).append(mCode).append(": ").append(mMessage).toString();
    }

    public ApiException(Status status) {
        super(buildMessage(status));
        this.status = status;
    }
}
