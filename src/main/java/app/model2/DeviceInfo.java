/*
 * Plain holder for a keyed entry's title, detail and type strings; it adds no behaviour to
 * BaseEntity.
 */
package app.model2;

import app.model.BaseEntity;

public class DeviceInfo extends BaseEntity {

    public String key;
    public String title;
    public String detail;
    public String type;

}
