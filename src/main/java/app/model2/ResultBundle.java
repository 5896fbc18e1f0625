package app.model2;

import app.model.Device;
import java.util.LinkedHashMap;

/**
 * Device subclass that adds no fields; listings use it as their group type.
 */
public class ResultBundle extends Device {

    public ResultBundle() {
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        new LinkedHashMap<>();
    }
}
