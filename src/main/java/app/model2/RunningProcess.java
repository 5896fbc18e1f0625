package app.model2;

/**
 * A process running on a machine, as the machine inventory lists it.
 */
public class RunningProcess extends ProgramItem {
}
