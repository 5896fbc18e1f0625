package app.model2;

import app.model.Device;

/**
 * Device subclass that adds nothing; listings use it as their item type.
 */
public class PlainRecord extends Device {

}
