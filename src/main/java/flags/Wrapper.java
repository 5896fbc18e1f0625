package flags;

/** Supplies a value on demand. */
public interface Wrapper<T> {
   T get();
}
