/*
 * Raised when a 200 response or a chain of steps yields no JSON body.
 */
package app.network;

import app.net.HttpResponse;

public final class MissingBodyException extends HttpException
{
    public MissingBodyException(String message, HttpResponse response)
    {
        super(message, response);
    }
}
