/*
 * A TreeMap from String to String, so iteration follows natural String order and a null key is
 * rejected.
 */
package app.model2;

import java.util.TreeMap;

public class SortedStringMap extends TreeMap<String,String> {
}
