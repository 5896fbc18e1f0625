package app.model2;

import app.model.Device;

/**
 * sortOrder is boxed, so it may be null; all fields start null.
 */
public class NamedSetting extends Device {
    public String name;
    public String description;
    public Long sortOrder;
}
