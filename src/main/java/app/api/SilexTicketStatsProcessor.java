/*
 * Reads the Stats array from a JSON result and copies each entry's count into the report counter
 * chosen by its key, then returns the same report. The typed invoke throws JSONException when a
 * key is missing or has the wrong type, and the Object overload rethrows it unchecked through
 * sneakyThrow.
 */
package app.api;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import org.json.JSONException;
import org.json.JSONObject;
import app.model2.InventoryReport;

public final class SilexTicketStatsProcessor extends FunctionReferenceImpl implements Function2 {
    public SilexTicketStatsProcessor(Object receiver) {
        super(2, receiver, DashboardRequest.class, "processSilexTicketStats",
                "processSilexTicketStats(Lcom/selnenia/kace/k1mobile/domain/InventoryReport;Lorg/json/JSONObject;)Lcom/selnenia/kace/k1mobile/domain/InventoryReport;",
                0);
    }

    public final InventoryReport invoke(final InventoryReport dashboard, final JSONObject result) throws JSONException {
        var stats = result.getJSONArray("Stats");
        ArrayList<JSONObject> statsList = new ArrayList<>();

        // Entries are copied into a list before they are walked; any element that is not an object
        // makes getJSONObject throw.
        for (int i = 0; i < stats.length(); i++) {
            var item = stats.getJSONObject(i);
            statsList.add(item);
        }

        Iterator<JSONObject> statsIterator = statsList.iterator();

        Object element;
        String key;
        while (statsIterator.hasNext()) {
            element = statsIterator.next();
            var value = (JSONObject) element;
            key = value.getString("key");
            if (key != null) {
                // Recent goes to pending, My Tickets to total, Unassigned to completed and Closed
                // to failed. Unknown keys are ignored, and a repeated key overwrites the earlier
                // count. For example, Stats [{key: Closed, count: 3}] sets failed to 3 and leaves
                // the other counters unchanged.
                switch (key) {
                    case "Recent":
                        dashboard.pending = value.getInt("count");
                        break;
                    case "My Tickets":
                        dashboard.total = value.getInt("count");
                        break;
                    case "Unassigned":
                        dashboard.completed = value.getInt("count");
                        break;
                    case "All":
                        // The count for All is read but not stored, so a missing or non-integer
                        // count still throws.
                        value.getInt("count");
                        break;
                    case "Closed":
                        dashboard.failed = value.getInt("count");
                        break;
                }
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
