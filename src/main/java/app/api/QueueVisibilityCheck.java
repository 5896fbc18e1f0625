/*
 * Returns true only when at least one of the "queues" and "helpdesk_USERPORTAL" access levels is
 * not Hide and dataStore.retries is 9 or more. A null dataStore counts as 0, which gives false.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import app.model2.AccessPermissions;
import app.model2.AgentSettings;
import app.model2.Ticket;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import java.util.ArrayList;
import java.util.Iterator;

public final class QueueVisibilityCheck extends Lambda implements Function0 {
    public static final QueueVisibilityCheck INSTANCE = new QueueVisibilityCheck();

    public QueueVisibilityCheck() {
        super(0);
    }

    @Override
    public Object invoke() {
        AccessPermissions accessPermissions = AccessPermissions.getInstance();
        Ticket.Companion companion = Ticket.Companion;
        // The access level for each of the two names is looked up in list order.
        Iterable listOfVarargs = CollectionsKt.listOf(new String[]{"queues", "helpdesk_USERPORTAL"});
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(listOfVarargs, 10));
        Iterator it = listOfVarargs.iterator();
        while (it.hasNext()) {
            arrayList.add(accessPermissions.getAccess((String) it.next()));
        }
        // keep only the permissions that are not hidden
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (true) {
            boolean z = false;
            boolean z2 = true;
            if (it2.hasNext()) {
                Object next = it2.next();
                if (((AccessPermissions.AccessLevel) next) == AccessPermissions.AccessLevel.Hide) {
                    z = true;
                }
                // z2 stays true only for a level that is not Hide, so only those levels are kept.
                if (!(!z)) {
                    z2 = false;
                }
                if (z2) {
                    arrayList2.add(next);
                }
            } else {
                // For example, "queues" at Hide and the other level not Hide, with retries 9,
                // gives true. Both at Hide gives false whatever the retries value is.
                if (arrayList2.size() > 0) {
                    AgentSettings agentSettings = K1MobileApplication.dataStore;
                    if ((agentSettings != null ? agentSettings.retries : 0) < 9) {
                        z2 = false;
                    }
                } else {
                    z2 = false;
                }
                return Boolean.valueOf(z2);
            }
        }
    }
}
