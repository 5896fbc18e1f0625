package app.model2;

import java.io.Serializable;

import app.paging.Page;

/**
 * Concrete page type for ScheduleItem results; it adds nothing to Page.
 */
public class NodeListRemote extends Page<ScheduleItem> implements Serializable {
}
