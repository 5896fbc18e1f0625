package events;

/**
 * Event handed to a task's completion callback; the result is read from the task itself.
 */
public final class TaskEvent {
}
