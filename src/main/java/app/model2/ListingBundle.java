package app.model2;

import app.model.Device;
import java.util.ArrayList;
import java.util.List;

/**
 * Device subclass with three text fields that start as empty strings and six lists. Only ids
 * starts as an empty list; labels, notes, tags, groups and items start null until assigned.
 */
public class ListingBundle extends Device {

    public String title = "";

    public String subtitle = "";

    public String summary = "";

    public List<String> labels;

    public List<String> notes;

    public List<String> tags;

    public List<ResultBundle> groups;

    public List<PlainRecord> items;

    public List<Long> ids = new ArrayList();

    public ListingBundle() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }
}
