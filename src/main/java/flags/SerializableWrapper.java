package flags;

import java.io.Serializable;

/** The serializable form of PlainWrapper, for serializable suppliers. */
public class SerializableWrapper<T> extends PlainWrapper<T> implements Serializable {
   public SerializableWrapper(Wrapper<T> delegate) {
      super(delegate);
   }
}
