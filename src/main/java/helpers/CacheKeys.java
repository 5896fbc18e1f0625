package helpers;

import app.api.ServerApi;

/**
 * Finishes a request's cache key.
 */
public final class CacheKeys {
    private CacheKeys() {
    }

    /**
     * Appends the tail to the key and makes it safe for the request cache.
     *
     * @param expression the source text of the key expression, named when it gives null
     */
    public static String build(StringBuilder key, Object tail, ServerApi client, String expression) {
        String safeKey = client.safeSpiceKey(key.append(tail).toString());
        if (safeKey == null) {
            throw new NullPointerException(expression + " must not be null");
        }
        return safeKey;
    }
}
