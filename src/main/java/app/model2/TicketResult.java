/*
 * Turns a ticket response into a page. It copies the top-level entries into a map, reads the total
 * from count, and converts each element of the tickets array into a Ticket. The caller supplies
 * the page offset.
 */
package app.model2;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import helpers.JsonArrays;
import app.locale.compat.JsonMapUtils;
import app.model.TextHelper;
import app.paging.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TicketResult extends Page<Ticket> implements Serializable {

	@SuppressWarnings({"unused", "UNCHECKED_CAST"})
	public static final class Parser {
		public static final TicketResult parse(JSONObject jsonObject, int i) {
			if (jsonObject == null) {
				return null;
			}
			TicketResult ticketResult = new TicketResult();
			LinkedHashMap adj = new LinkedHashMap();
			Iterator<String> keys = jsonObject.keys();
			Intrinsics.checkNotNullExpressionValue(keys, "item.keys()");
			while (keys.hasNext()) {
				String next = keys.next();
				Intrinsics.checkNotNullExpressionValue(next, "it");
				Locale locale = Locale.US;
                // Each entry is stored through JsonMapUtils.putJsonValue under the key returned by
                // TextHelper.toLowerCaseChecked with Locale.US; the lookups below use lowercase
                // names.
                JsonMapUtils.putJsonValue(jsonObject, next, "item[it]", adj,
                        TextHelper.toLowerCaseChecked(locale, "US", next, locale, "this as java.lang.String).toLowerCase(locale)"));
			}
			ticketResult.offset = i;
			Object obj = adj.get("count");
			Integer c = null;
			Integer num = obj instanceof Integer ? (Integer) obj : null;
			// "count" may arrive as a number or as a numeric string
			ticketResult.total = num != null ? num : ((obj instanceof String) && (c = StringsKt.toIntOrNull((String)obj)) != null ? c.intValue() : 0);
			Object obj2 = adj.get("tickets");
			// A missing or non-array tickets value leaves items as it was.
			if (!(obj2 instanceof JSONArray)) {
				obj2 = null;
			}
			JSONArray jSONArray = (JSONArray) obj2;
			if (jSONArray != null) {
				ArrayList arrayList2 = new ArrayList();
				int length = jSONArray.length();
				for (int index = 0; index < length; ) {
				    // The index advances by whatever JsonArrays.addNext returns, collecting
				    // elements into arrayList2.
				    index = JsonArrays.addNext(jSONArray, index, arrayList2, index, 1);
                }
				ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
				Iterator iterator = arrayList2.iterator();
				while (iterator.hasNext()) {
				    Object next = iterator.next();
				    // Each collected element is cast to JSONObject before conversion, so every
				    // element must be a JSON object.
				    arrayList3.add(Ticket.Companion.fromJson((JSONObject) next));
                }
				ticketResult.items = arrayList3;
			}
			return ticketResult;
		}
	}
}
