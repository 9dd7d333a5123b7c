/*
 * Stand-in for the platform's data set over rows in memory, with named fields.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.exception.KDBizException;

public class ListDataSet implements DataSet {
    private final List<String> fields;
    private final Iterator<Object[]> cursor;

    public ListDataSet(String[] fields, List<Object[]> rows) {
        this.fields = Arrays.asList(fields);
        this.cursor = rows.iterator();
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    @Override
    public Row next() {
        return new ListRow(cursor.next());
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public DataSet distinct() {
        Set<List<Object>> distinct = new LinkedHashSet<>();
        cursor.forEachRemaining(values -> distinct.add(Arrays.asList(values)));
        List<Object[]> rows = new ArrayList<>();
        distinct.forEach(values -> rows.add(values.toArray()));
        return new ListDataSet(fields.toArray(new String[0]), rows);
    }

    @Override
    public JoinDataSet join(DataSet other) {
        return new Join(this, (ListDataSet) other);
    }

    @Override
    public void close() {
        // nothing to release in memory
    }

    private int index(String field) {
        int index = fields.indexOf(field);
        if (index < 0) {
            throw new KDBizException("field " + field + " is not in the data set " + fields);
        }
        return index;
    }

    private static class Join implements JoinDataSet {
        private final ListDataSet left;
        private final ListDataSet right;
        private String leftField;
        private String rightField;
        private String[] selected;

        Join(ListDataSet left, ListDataSet right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public JoinDataSet on(String leftField, String rightField) {
            this.leftField = leftField;
            this.rightField = rightField;
            return this;
        }

        @Override
        public JoinDataSet select(String... fields) {
            this.selected = fields;
            return this;
        }

        @Override
        public DataSet finish() {
            List<Object[]> rightRows = new ArrayList<>();
            right.cursor.forEachRemaining(rightRows::add);
            List<Object[]> rows = new ArrayList<>();
            left.cursor.forEachRemaining(leftRow -> {
                for (Object[] rightRow : rightRows) {
                    if (String.valueOf(leftRow[left.index(leftField)]).equals(String.valueOf(rightRow[right.index(rightField)]))) {
                        Object[] row = new Object[selected.length];
                        for (int i = 0; i < selected.length; i++) {
                            String field = selected[i].trim();
                            row[i] = left.fields.contains(field) ? leftRow[left.index(field)] : rightRow[right.index(field)];
                        }
                        rows.add(row);
                    }
                }
            });
            return new ListDataSet(selected, rows);
        }
    }

    private class ListRow implements Row {
        private final Object[] values;

        ListRow(Object[] values) {
            this.values = values;
        }

        @Override
        public Object get(String field) {
            return values[index(field)];
        }

        @Override
        public Object get(int index) {
            return values[index];
        }

        @Override
        public Long getLong(String field) {
            Object value = get(field);
            return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }

        @Override
        public String getString(String field) {
            Object value = get(field);
            return value == null ? null : value.toString();
        }

        @Override
        public BigDecimal getBigDecimal(String field) {
            Object value = get(field);
            return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
        }
    }
}
