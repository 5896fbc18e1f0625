/*
 * Reports, as a Boolean, whether the given settings lack credentials or have a credentials id of
 * 0; for example, credentials with id 15 yield false.
 */
package app.api;

import app.model.BaseEntity;
import app.model2.AgentSettings;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class HasNoSubscriptionCheck extends Lambda implements Function0 {
    public final AgentSettings settings;

    public HasNoSubscriptionCheck(AgentSettings agentSettings) {
        super(0);
        this.settings = agentSettings;
    }

    @Override
    public final Object invoke() {
        BaseEntity baseEntity = this.settings.credentials;
        return Boolean.valueOf((baseEntity != null ? baseEntity.id : 0L) == 0);
    }
}
