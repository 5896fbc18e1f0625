package app.model2;

import app.paging.Page;
import java.io.Serializable;

/**
 * Serializable page of PatternFilter entries, with no members of its own.
 */
public final class PatternCache extends Page<PatternFilter> implements Serializable {
}
