/*
 * A Page whose items are Device entries, adding no members of its own.
 */
package app.model;

import app.paging.Page;

public class DeviceList extends Page<Device> {
}
