package app.model2;

import app.model.Device;

/**
 * A downloaded attachment document: name is the local file path, fileName the document's file
 * name, description its content type and sortOrder its size in bytes. sortOrder is boxed, so it
 * may be null; all fields start null.
 */
public class NamedSetting extends Device {
    public String name;
    public String description;
    public Long sortOrder;
    public String fileName;
}
