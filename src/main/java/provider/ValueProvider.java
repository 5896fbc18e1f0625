package provider;

/** Something that gives a default value (the utility singletons in util give one each). */
public interface ValueProvider {
   Object provideDefault();
}
