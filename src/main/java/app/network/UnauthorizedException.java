package app.network;

import app.net.HttpResponse;

/**
 * Returned by toException when the server answers with status 401.
 */
public final class UnauthorizedException extends HttpException
{
    public UnauthorizedException(String message, HttpResponse response)
    {
        super(message, response);
    }
}
