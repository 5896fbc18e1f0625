package app.api;

import app.model2.AgentSettings;
import d8.a_2;
import e8.h_2;

/**
 * Reads settings.verbose when b() runs, not at construction.
 */
public final class VerboseFlagCallable extends h_2 implements a_2 {
    public final AgentSettings settings;

    @Override
    public Object b() {
        return this.settings.verbose;
    }

    public VerboseFlagCallable(AgentSettings settings) {
        super(0);
        this.settings = settings;
    }
}
