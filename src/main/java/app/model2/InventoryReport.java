/*
 * Serializable tally of a batch run. It holds two final lists that start empty, integer counters
 * for each outcome, and nullable first id, last id and start time that stay null until assigned.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InventoryReport implements Serializable{

    public final List<Ticket> items = new ArrayList<>();
    public final List<InventoryBase> records = new ArrayList();

    public int completed;
    public int failed;
    public Long firstId;
    public Long lastId;
    public int pending;

    public Long startTime;
    public int skipped;
    public int total;
}
