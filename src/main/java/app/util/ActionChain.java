/*
 * Runs a list of boolean-returning actions first to last, taking each action out of the shared
 * list before invoking it.
 */
package app.util;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ActionChain {

    public ArrayList<Function0<Boolean>> actions = new ArrayList<>();

    public final void setActions(ArrayList<Function0<Boolean>> actions) {
        this.actions = actions;
    }
    
    public final void runSequentially() {
    	boolean hasNext = true;

        while (hasNext && !actions.isEmpty()) {
            // We want to remove first item and run it
            Function0<Boolean> action = CollectionsKt.first(actions);
            actions.remove(0);
            // A false result ends the loop, and the actions not yet run stay in the list for a
            // later call.
            hasNext = action.invoke();
        }
    }

}
