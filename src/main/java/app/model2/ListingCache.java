package app.model2;

import app.paging.Page;
import java.io.Serializable;

/**
 * Serializable page of DetailedListing entries, with no members of its own.
 */
public class ListingCache extends Page<DetailedListing> implements Serializable {

}
