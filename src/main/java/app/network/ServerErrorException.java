package app.network;

import app.net.HttpResponse;

/**
 * Returned by toException for status 500; other 5xx codes get a plain HttpException.
 */
public final class ServerErrorException extends HttpException
{
    public ServerErrorException(String message, HttpResponse response) {
        super(message, response);
    }
}
