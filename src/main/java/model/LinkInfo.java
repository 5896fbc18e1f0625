package model;

import java.io.Serializable;

/**
 * Link information returned by the link info request.
 */
public class LinkInfo implements Serializable {
}
