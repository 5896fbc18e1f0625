/*
 * A no-argument Kotlin function that, each time it is invoked, returns the verbose field of the
 * AgentSettings given at construction.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import app.model2.AgentSettings;

public final class VerboseFlagCallable extends Lambda implements Function0 {
    public final AgentSettings settings;

    @Override
    public Object invoke() {
        return this.settings.verbose;
    }

    public VerboseFlagCallable(AgentSettings settings) {
        super(0);
        this.settings = settings;
    }
}
