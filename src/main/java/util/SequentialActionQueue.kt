package util

/**
 * Runs a list of steps in order. A step returns true when it is done, so the next one runs at
 * once, or false when it finishes later (for example at the end of an animation); whoever then
 * sees it finish calls [runSequentially] again to go on with the following steps.
 */
class SequentialActionQueue {
    private var actions: List<() -> Boolean> = emptyList()
    private var next = 0

    /** Replaces the steps; the next run starts with the first one. */
    fun setActions(actions: List<() -> Boolean>) {
        this.actions = actions
        next = 0
    }

    fun runSequentially() {
        while (next < actions.size) {
            if (!actions[next++]()) return
        }
    }
}
