package app.network;

/**
 * Checked exception; execute catches every Exception into a Result.Error.
 */
public class ApiException extends Exception
{
    /**
     * Creates a new server related exception which wraps an error message.
     *
     * @param message for the exception
     */
    public ApiException(String message) {
        super(message);
    }
}
