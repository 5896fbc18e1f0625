package app.model2;

import app.model.BaseEntity;

/**
 * Entity holding three string fields, type, key and value, which all start null.
 */
public class ConfigEntry extends BaseEntity {

    public String type;

    public String key;

    public String value;
}
