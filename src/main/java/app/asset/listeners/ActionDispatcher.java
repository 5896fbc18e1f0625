package app.asset.listeners;

import android.content.Intent;

/**
 * Runs actions that were handed over for later: SaveOperationsRunnable of any kind but 0 runs one
 * Pending.
 */
public final class ActionDispatcher {

    /** One deferred action and the intent it was asked for with. */
    public abstract static class Pending {
        public final Intent source;

        protected Pending(Intent source) {
            this.source = source;
        }

        public abstract void execute();
    }
}
