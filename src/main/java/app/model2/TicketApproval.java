/*
 * Builds one ticket approval from a JSON object after lower-casing its keys into a map, so upper-
 * or mixed-case keys still match. Numeric ids go through toLongOrDefault with 0 as the fallback.
 * The approval text and note fall back to empty strings, so parse never leaves them null. The
 * ticket field is not filled here.
 */
package app.model2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.model.BaseEntity;
import app.util.UriStreams.JsonParsing;

public final class TicketApproval extends BaseEntity {
    public String approval = "";
    public String approvalNote = "";
    public long stageId;
    public UserInfo ticket;
    public long userId;
    public static final TicketApproval parse(JSONObject jsonObject) {
        LinkedHashMap<String, Object> lowercaseMap = (LinkedHashMap<String, Object>) JsonParsing.toLowerCaseKeyMap(jsonObject);
        TicketApproval ticketApproval = new TicketApproval();
        ticketApproval.id = JsonParsing.toLongOrDefault(lowercaseMap.get("id"), 0L);
        JsonParsing.toLongOrDefault(lowercaseMap.get("hd_ticket_id"), 0L);
        ticketApproval.stageId = JsonParsing.toLongOrDefault(lowercaseMap.get("hd_ticket_approval_stage_id"), 0L);
        ticketApproval.userId = JsonParsing.toLongOrDefault(lowercaseMap.get("user_id"), 0L);
        // A missing value, or one that is not a String such as a number, ends up as "" after the
        // check below.
        ticketApproval.approval = lowercaseMap.get("approval") instanceof String ? (String) lowercaseMap.get("approval") : null;
        if (ticketApproval.approval == null) {
            ticketApproval.approval = "";
        }
        ticketApproval.approvalNote = lowercaseMap.get("approval_note") instanceof String ? (String) lowercaseMap.get("approval_note") : null;
        if (ticketApproval.approvalNote == null) {
            ticketApproval.approvalNote = "";
        }
        if (lowercaseMap.get("approval_date") instanceof String) {
        }
        return ticketApproval;
    }

}
