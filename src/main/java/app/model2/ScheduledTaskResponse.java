/*
 * Serializable page of ScheduledTask items; all paging behaviour comes from Page.
 */
package app.model2;

import java.io.Serializable;

import app.paging.Page;

public class ScheduledTaskResponse extends Page<ScheduledTask> implements Serializable {
}
