/*
 * Error carrying only a message, with no HTTP response attached.
 */
package app.network;

public final class MalformedRequestException extends ApiException
{
    public MalformedRequestException(String message)
    {
        super(message);
    }
}
