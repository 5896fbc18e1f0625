/*
 * Search settings: a row limit, an optional UserInfo filter, text, archive and sort flags, a sort
 * field, columns and tag lists. equals and hashCode read the same fields in the same order, and
 * both leave out excludedTags, so two criteria that differ only there compare equal. clone copies
 * the nested filter, each column and the tag list, so editing the copy's columns or tags leaves
 * the original as it was.
 */
package app.model2;

import app.model.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class SearchCriteria extends BaseEntity {

    public long rowLimit;

    public UserInfo filter;

    public String searchText = "";

    public boolean includeArchived;

    public boolean ascending;

    public String sortField = "";

    public List<ImageRecord> columns;

    public List<String> tags;

    public List<String> excludedTags;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact class, so an instance of any subclass never equals a SearchCriteria.
        if (other == null || !Intrinsics.areEqual(other.getClass(), SearchCriteria.class)) {
            return false;
        }
        SearchCriteria searchCriteria = (SearchCriteria) other;
        // super.equals runs first, so inherited fields must match before any field of this class
        // is compared.
        if (!super.equals(other) || !Intrinsics.areEqual(Long.valueOf(this.rowLimit), Long.valueOf(searchCriteria.rowLimit)) || !Intrinsics.areEqual(this.filter, searchCriteria.filter) || !Intrinsics.areEqual(this.searchText, searchCriteria.searchText) || !Intrinsics.areEqual(Boolean.valueOf(this.includeArchived), Boolean.valueOf(searchCriteria.includeArchived)) || !Intrinsics.areEqual(Boolean.valueOf(this.ascending), Boolean.valueOf(searchCriteria.ascending)) || !Intrinsics.areEqual(this.sortField, searchCriteria.sortField) || !Intrinsics.areEqual(this.columns, searchCriteria.columns) || !Intrinsics.areEqual(this.tags, searchCriteria.tags)) {
            return false;
        }
        return true;
    }

    public SearchCriteria() {
        super(0L, 1);
        // All three lists start as the same shared empty list rather than null.
        List emptyList = CollectionsKt.emptyList();
        this.columns = emptyList;
        this.tags = emptyList;
        this.excludedTags = emptyList;
    }

    @Override
    public Object clone() {
        UserInfo device;
        // The copy starts from super.clone and each field is then set again. The object returned
        // is this same copy.
        Object clone = super.clone();
        SearchCriteria searchCriteria = (SearchCriteria) clone;
        searchCriteria.rowLimit = this.rowLimit;
        UserInfo userInfo = this.filter;
        // If filter is null, or its clone is not a UserInfo, the copy's filter becomes null.
        Object clone2 = userInfo != null ? userInfo.clone() : null;
        if (clone2 instanceof UserInfo) {
            device = (UserInfo) clone2;
        } else {
            device = null;
        }
        searchCriteria.filter = device;
        searchCriteria.searchText = this.searchText;
        searchCriteria.includeArchived = this.includeArchived;
        searchCriteria.ascending = this.ascending;
        searchCriteria.sortField = this.sortField;
        // Each column is cloned and cast back, so a null element or a clone of another type
        // throws. Presizing with collectionSizeOrDefault avoids regrowth.
        List<ImageRecord> list = this.columns;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (ImageRecord column : list) {
            arrayList.add((ImageRecord) column.clone());
        }
        searchCriteria.columns = arrayList;
        // tags gets a new list with the same strings. searchText and sortField are strings, which
        // Java never changes, so sharing them is harmless.
        searchCriteria.tags = new ArrayList(this.tags);
        return clone;
    }

    /**
     * Folds each field with the usual multiplier 31 in the order equals uses. columns and tags are
     * dereferenced directly, so they must not be null here.
     */
    public int hashCode() {
        return (((((((((((((((super.hashCode() * 31) + hashLong(this.rowLimit)) * 31)
                + (this.filter != null ? this.filter.hashCode() : 0)) * 31) + hashString(this.searchText)) * 31)
                + hashBoolean(this.includeArchived)) * 31) + hashBoolean(this.ascending)) * 31)
                + hashString(this.sortField)) * 31) + this.columns.hashCode()) * 31) + this.tags.hashCode();
    }
}
