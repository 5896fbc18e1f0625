package app.model2;

/**
 * A program started with a machine's system, as the machine inventory lists it.
 */
public class StartupProgram extends ProgramItem {
}
