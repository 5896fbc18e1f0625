/*
 * Signals an HTTP 400 response; RequestTask.toException creates it with the response.
 */
package app.network;

import app.net.HttpResponse;

public final class BadRequestException extends HttpException
{
    public BadRequestException(String message, HttpResponse response)
    {
        super(message, response);
    }
}
