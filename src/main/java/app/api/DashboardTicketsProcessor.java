package app.api;

import app.paging.Page;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import kotlin.jvm.functions.Function2;
import app.model2.Ticket;
import app.model2.TicketResult;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.model2.InventoryReport;

/**
 * Acts as a two-argument function bound to a DashboardRequest, which it takes from the receiver.
 * invoke parses the response JSON into a page of tickets and sets each ticket's idPrefix from the
 * request's ticketPrefixes map, keyed by hdQueueId. It then replaces the InventoryReport's items
 * with that page. The report passed in is returned in every case, and is left unchanged when
 * parsing yields null.
 */
public final class DashboardTicketsProcessor extends FunctionReferenceImpl implements Function2 {
    public DashboardTicketsProcessor(Object receiver) {
        super(2, receiver, DashboardRequest.class, "processSilexTickets", "processSilexTickets(Lcom/selnenia/kace/k1mobile/domain/InventoryReport;Lorg/json/JSONObject;)Lcom/selnenia/kace/k1mobile/domain/InventoryReport;", 0);
    }

    @Override
    public Object invoke(Object object, Object object2) {
        InventoryReport pack = (InventoryReport) object;
        JSONObject responseJson = (JSONObject) object2;
        DashboardRequest request = (DashboardRequest) this.receiver;
        Objects.requireNonNull(request);
        Page summary = TicketResult.Parser.parse(responseJson, 0);
        if (summary != null) {
            List<Ticket> recentTickets = summary.items;
            for (Ticket item : recentTickets) {
                // Tickets whose queue has no known prefix get the generic "TICK:" prefix.
                String prefix = request.ticketPrefixes.get(item.hdQueueId);
                if (prefix == null) {
                    prefix = "TICK:";
                }
                item.idPrefix = prefix;
            }
            // Clearing before adding makes the report hold exactly this page, with no entries left
            // from earlier calls.
            pack.items.clear();
            pack.items.addAll(summary.items);
            return pack;
        }
        return pack;
    }
}
