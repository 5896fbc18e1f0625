package model;

import java.io.Serializable;

/**
 * Appliance information returned by the appliance info request.
 */
public class ApplianceInfo implements Serializable {
}
