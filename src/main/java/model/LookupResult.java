package model;

import java.io.Serializable;

/**
 * Result of a lookup request made of several queries.
 */
public class LookupResult implements Serializable {

    /**
     * One query of a lookup request.
     */
    public static class Query implements Serializable {
    }
}
