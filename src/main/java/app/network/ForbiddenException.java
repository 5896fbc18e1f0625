/*
 * Returned by RequestTask.toException for status 403, keeping the server response.
 */
package app.network;

import app.net.HttpResponse;

public final class ForbiddenException extends HttpException
{
    public ForbiddenException(String message, HttpResponse response)
    {
        super(message, response);
    }
}
