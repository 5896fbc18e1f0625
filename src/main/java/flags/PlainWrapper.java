package flags;

/** Wraps a supplier so that its value is computed once, on the first get(). */
public class PlainWrapper<T> implements Wrapper<T> {
   private final Wrapper<T> delegate;
   private volatile boolean initialized;
   private T value;

   public PlainWrapper(Wrapper<T> delegate) {
      this.delegate = delegate;
   }

   @Override
   public T get() {
      if (!initialized) {
         synchronized (this) {
            if (!initialized) {
               value = delegate.get();
               initialized = true;
            }
         }
      }
      return value;
   }
}
