/*
 * Stand-in for the platform's filter-panel search event: the filter values, with one "customfilter" list of rows
 * (each a map of "FieldName" and "Value" lists).
 */
package kd.bos.form.events;

import java.util.List;
import java.util.Map;

public class FilterContainerSearchClickArgs {
    private final Map<String, Object> filterValues;

    public FilterContainerSearchClickArgs(Map<String, Object> filterValues) {
        this.filterValues = filterValues;
    }

    public Map<String, Object> getFilterValues() {
        return filterValues;
    }

    /** The first value chosen for the field in the custom filter rows, or null. */
    @SuppressWarnings("unchecked")
    public Object getFilterValue(String fieldName) {
        List<Map<String, List<Object>>> rows = (List<Map<String, List<Object>>>) filterValues.get("customfilter");
        if (rows != null) {
            for (Map<String, List<Object>> row : rows) {
                if (fieldName.equals(row.get("FieldName").get(0))) {
                    List<Object> values = row.get("Value");
                    return values == null || values.isEmpty() ? null : values.get(0);
                }
            }
        }
        return null;
    }
}
