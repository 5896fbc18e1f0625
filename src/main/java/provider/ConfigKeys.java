package provider;

/** The configuration the default values are read for. */
public final class ConfigKeys {
}
