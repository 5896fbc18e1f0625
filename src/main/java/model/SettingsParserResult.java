package model;

import java.io.Serializable;

import app.paging.Page;

/**
 * One page of the items of a managed install list ("MIs") or of a values list ("values"), each
 * item as its mapper made it.
 */
public class SettingsParserResult extends Page<Object> implements Serializable {
}
