/*
 * Builds one approval stage's due and approval dates from a JSON object through the same
 * lower-cased key map. Id and stage default to 0 and the dates to empty strings. isDateSet then
 * tells whether an approval date exists and the due date differs from the zero timestamp it checks
 * against.
 */
package app.model2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.model.BaseEntity;
import app.util.UriStreams.JsonParsing;
import kotlin.jvm.internal.Intrinsics;

public final class TicketApprovalDue extends BaseEntity {
    public String dueDate = "";
    public String approvalDate = "";
    public long stage;
    public static final TicketApprovalDue parse(JSONObject jsonObject) {
        LinkedHashMap<String, Object> lowercaseMap = (LinkedHashMap<String, Object>) JsonParsing.toLowerCaseKeyMap(jsonObject);
        TicketApprovalDue ticketApprovalDue = new TicketApprovalDue();
        ticketApprovalDue.id = JsonParsing.toLongOrDefault(lowercaseMap.get("id"), 0L);
        ticketApprovalDue.stage = JsonParsing.toLongOrDefault(lowercaseMap.get("stage"), 0L);
        JsonParsing.toLongOrDefault(lowercaseMap.get("hd_ticket_approval_parent_id"), 0L);
        JsonParsing.toLongOrDefault(lowercaseMap.get("hd_ticket_id"), 0L);
        if (lowercaseMap.get("approval_type") instanceof String) {
        }
        // A missing or non-string value becomes "", which keeps isDateSet from reading a null
        // after parse.
        ticketApprovalDue.dueDate = lowercaseMap.get("approval_due_date") instanceof String ? (String) lowercaseMap.get("approval_due_date") : null;
        if (ticketApprovalDue.dueDate == null) {
            ticketApprovalDue.dueDate = "";
        }
        if (lowercaseMap.get("approval_notified") instanceof String) {
        }
        ticketApprovalDue.approvalDate = lowercaseMap.get("approval_date") instanceof String ? (String) lowercaseMap.get("approval_date") : null;
        if (ticketApprovalDue.approvalDate == null) {
            ticketApprovalDue.approvalDate = "";
        }
        return ticketApprovalDue;
    }

    public TicketApprovalDue() {

    }

    /**
     * Both parts must hold. An empty approvalDate gives false at once, and a dueDate equal to the
     * zero timestamp gives false even when approvalDate is set. A null approvalDate assigned
     * directly throws here.
     */
    public final boolean isDateSet() {
        return (this.approvalDate.length() > 0) && !Intrinsics.areEqual(this.dueDate, "0000-00-00 00:00:00");
    }
}
