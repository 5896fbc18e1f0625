package app.network;

import app.net.HttpResponse;

/**
 * Returned by toException when the server answers with status 404.
 */
public final class NotFoundException extends HttpException
{
    public NotFoundException(String message, HttpResponse response)
    {
        super(message, response);
    }
}
