/*
 * Empty marker interface carrying only a type parameter.
 */
package app.callback;

public interface TypedMarker<T> {
}
