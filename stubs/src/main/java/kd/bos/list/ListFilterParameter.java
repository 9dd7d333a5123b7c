/*
 * Stand-in for the platform's list filter parameter: the filters and order of an opened list.
 */
package kd.bos.list;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private final List<QFilter> qFilters;
    private final String orderBy;

    public ListFilterParameter(List<QFilter> qFilters, String orderBy) {
        this.qFilters = qFilters;
        this.orderBy = orderBy;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
