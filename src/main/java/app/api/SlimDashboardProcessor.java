/*
 * Fills an inventory report from a flat dashboard JSON. It sets five ticket counters, stores
 * single-ticket ids when a counter equals one, and rebuilds the recent ticket and machine lists
 * from scratch. Required keys are read with get methods, so a missing one throws JSONException,
 * which the Object overload rethrows unchecked.
 */
package app.api;

import app.json.JsonParsers;
import app.model2.InventoryBase;
import app.model2.Ticket;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import org.json.JSONException;
import org.json.JSONObject;
import app.model2.InventoryReport;

public final class SlimDashboardProcessor extends FunctionReferenceImpl implements Function2 {
    public SlimDashboardProcessor(Object receiver) {
        super(2, receiver, DashboardRequest.class, "processSlimDashboard",
                "processSlimDashboard(Lcom/selnenia/kace/k1mobile/domain/InventoryReport;Lorg/json/JSONObject;)Lcom/selnenia/kace/k1mobile/domain/InventoryReport;",
                0);
    }

    public final InventoryReport invoke(InventoryReport dashboard, final JSONObject result) throws JSONException {
        // my_ticket_count, new_ticket_count and unassigned_ticket_count are required.
        // all_ticket_count is read only so that its absence still throws.
        dashboard.total = result.getInt("my_ticket_count");
        dashboard.pending = result.getInt("new_ticket_count");
        dashboard.completed = result.getInt("unassigned_ticket_count");
        result.getInt("all_ticket_count");
        // The closed and stalled counts are optional and default to 0.
        dashboard.failed = JsonParsers.optIntOr(result, "closed_ticket_count", 0);
        dashboard.skipped = JsonParsers.optIntOr(result, "stalled_ticket_count", 0);
        // An id is stored only when its group holds exactly one ticket. For example, a count of 1
        // with my_ticket_id 42 sets firstId to 42; any other count leaves the field at its earlier
        // value.
        if (dashboard.total == 1 && result.has("my_ticket_id")) {
            dashboard.firstId = result.getLong("my_ticket_id");
        }

        if (dashboard.pending == 1 && result.has("new_ticket_id")) {
            dashboard.lastId = result.getLong("new_ticket_id");
        }

        if (dashboard.completed == 1 && result.has("unassigned_ticket_id")) {
            dashboard.startTime = result.getLong("unassigned_ticket_id");
        }

        // The closed and stalled ids are read but never stored, yet a non-numeric value still
        // throws.
        if (dashboard.failed == 1 && result.has("closed_ticket_id")) {
            result.getLong("closed_ticket_id");
        }

        if (dashboard.skipped == 1 && result.has("stalled_ticket_id")) {
            result.getLong("stalled_ticket_id");
        }

        dashboard.items.clear();
        var recentTickets = result.getJSONArray("recent_tickets");

        int index;
        for (index = 0; index < recentTickets.length(); index++) {
            // Null slots are skipped, so the list can end up shorter than the JSON array.
            if (!recentTickets.isNull(index)) {
                var source = recentTickets.getJSONObject(index);
                var target = new Ticket();
                JsonParsers.fillTicketSummary(source, target);
                dashboard.items.add(target);
            }
        }

        dashboard.records.clear();
        var recentMachines = result.getJSONArray("recent_machines");

        for (index = 0; index < recentMachines.length(); index++) {
            if (!recentMachines.isNull(index)) {
                var source = recentMachines.getJSONObject(index);
                var target = new InventoryBase();
                // Machines here are filled with the FALSE flag, while the machines-page processor
                // passes TRUE.
                JsonParsers.fillComputerInfo(source, target, Boolean.FALSE);
                dashboard.records.add(target);
            }
        }
        return dashboard;
    }

    @Override
    public Object invoke(final Object dashboard, final Object result) {
        try {
            return this.invoke((InventoryReport) dashboard, (JSONObject) result);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // 検査例外をラップせずにそのまま投げ直します。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
