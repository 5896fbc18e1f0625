package provider;

/** Where ValueProvider defaults come from. */
public final class ProviderSource {
   public static final ConfigKeys CONFIG = new ConfigKeys();

   private ProviderSource() {
   }
}
