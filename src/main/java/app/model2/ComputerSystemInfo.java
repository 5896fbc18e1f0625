/*
 * Fills an operating-system summary from a loosely typed map. parse reads each known key and keeps
 * the value only when it is already a String. The id is the one field that gets converted: it
 * accepts a Long, an Integer or a numeric string, and falls back to 0. Keys contain spaces and
 * mixed case, e.g. "last system shutDown", and must match exactly.
 */
package app.model2;

import java.util.Map;

import app.model.BaseEntity;
import kotlin.text.StringsKt;

public final class ComputerSystemInfo extends BaseEntity {

    public String architecture;
    public String build;
    public String domain;
    public String installedDate;
    public String lastReboot;

    public String lastShutdown;
    public String name;

    public String number;
    public String pagefileMaxSize;
    public String pagefileSize;
    public String registryMaxSize;

    public String registrySize;
    public String servicePack;
    public String systemDirectory;
    public String uptimeSinceReboot;
    public String version;

     /**
      * Every field is overwritten on each call, so a key missing from a later map resets its field
      * to null.
      */
     public final void parse(Map<String, ? extends Object> map) {
        Object idValue = map.get("id");
        // Tries a Long first, then an Integer widened to long, then a decimal string via
        // toLongOrNull. For example "42" gives 42, while "4.2" or "abc" gives null and so 0. Other
        // types, such as Double, also end at 0.
        Long l = idValue instanceof Long ? (Long) idValue : null;
        if (l == null) {
            Integer num = idValue instanceof Integer ? (Integer) idValue : null;
            if (num != null) {
                l = (long) num.intValue();
            } else {
                String str = idValue instanceof String ? (String) idValue : null;
                if (str != null) {
                    l = StringsKt.toLongOrNull(str);
                }
            }
        }
        this.id = l != null ? l : 0L;
        Object value = map.get("name");
        // A value that is not a String, e.g. a number stored under "build", becomes null rather
        // than its text.
        this.name = value instanceof String ? (String) value : null;
        value = map.get("service pack");
        this.servicePack = value instanceof String ? (String) value : null;
        value = map.get("version");
        this.version = value instanceof String ? (String) value : null;
        value = map.get("build");
        this.build = value instanceof String ? (String) value : null;
        value = map.get("number");
        this.number = value instanceof String ? (String) value : null;
        value = map.get("architecture");
        this.architecture = value instanceof String ? (String) value : null;
        value = map.get("domain");
        this.domain = value instanceof String ? (String) value : null;
        value = map.get("installed date");
        this.installedDate = value instanceof String ? (String) value : null;
        value = map.get("last system reboot");
        this.lastReboot = value instanceof String ? (String) value : null;
        value = map.get("last system shutDown");
        this.lastShutdown = value instanceof String ? (String) value : null;
        value = map.get("uptime since last reboot");
        this.uptimeSinceReboot = value instanceof String ? (String) value : null;
        value = map.get("system directory");
        this.systemDirectory = value instanceof String ? (String) value : null;
        value = map.get("registry size");
        this.registrySize = value instanceof String ? (String) value : null;
        value = map.get("registry max size");
        this.registryMaxSize = value instanceof String ? (String) value : null;
        value = map.get("pagefile size");
        this.pagefileSize = value instanceof String ? (String) value : null;
        value = map.get("pagefile max size");
        this.pagefileMaxSize = value instanceof String ? (String) value : null;
    }
}
