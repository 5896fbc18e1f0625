/*
 * A function reference bound to a receiver and described as DashboardRequest.processSilexMachines.
 * It parses a machines page from the JSON, passing TRUE and the label Machines, then swaps the
 * report's records for the parsed items. The Object overload casts both arguments and delegates to
 * the typed one.
 */
package app.api;

import app.json.JsonParsers;
import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import org.json.JSONObject;
import app.model2.InventoryReport;

public final class SilexMachinesProcessor extends FunctionReferenceImpl implements Function2 {
    public SilexMachinesProcessor(Object receiver) {
        super(2, receiver, DashboardRequest.class, "processSilexMachines",
                "processSilexMachines(Lcom/selnenia/kace/k1mobile/domain/InventoryReport;Lorg/json/JSONObject;)Lcom/selnenia/kace/k1mobile/domain/InventoryReport;",
                0);
    }

    public final InventoryReport invoke(final InventoryReport dashboard, final JSONObject result) {
        var summary = JsonParsers.parseComputerPage(result, Boolean.TRUE, "Machines");

        // Clearing first makes the parsed items replace any earlier records in the same report
        // instead of being added to them.
        dashboard.records.clear();
        List records = dashboard.records;
        List result2 = summary.items;
        records.addAll(result2);
        return dashboard;
    }

    @Override
    public Object invoke(final Object dashboard, final Object result) {
        return this.invoke((InventoryReport) dashboard, (JSONObject) result);
    }
}
