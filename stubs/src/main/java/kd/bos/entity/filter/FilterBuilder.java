/*
 * Stand-in for the platform's filter builder: the AND of a filter condition's rows on an entity.
 */
package kd.bos.entity.filter;

import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.condition = condition;
    }

    public void buildFilter(boolean ignoreEmptyValue) {
        qFilter = QFilter.of("1=1");
        for (SimpleFilterRow row : condition.getFilterRow()) {
            String compareType = row.getCompareType().trim().toLowerCase();
            List<Object> values = row.getValue();
            Object value = compareType.endsWith("in") ? values : values == null || values.isEmpty() ? null : values.get(0);
            qFilter.and(new QFilter(row.getFieldName(), compareType, value));
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
