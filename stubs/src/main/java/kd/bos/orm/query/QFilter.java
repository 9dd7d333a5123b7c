/*
 * Stand-in for the platform's query filter: a condition on a field, to which and/or append further
 * filters in place, read from left to right. Values compare after coercion: numbers with numeric
 * text, dates with LocalDate, records by their key, text as a table column does: trailing blanks
 * aside, and blank text counting as null.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

/**
 * A filter is one comparison plus appended filters, each joined by AND or OR, and test folds them
 * strictly left to right with no precedence, so a.and(b).or(c) means (a AND b) OR c. The store
 * first collects the fields a filter reads, then calls test with a lookup giving each field's
 * value in one row context. A filter with no property, as from of("1=1"), counts as true before
 * its appended filters apply.
 */
public class QFilter {
    private static final Pattern EXPRESSION = Pattern.compile("\\s*([\\w.]+)\\s*(=|!=|<>|>=|<=|>|<|like)\\s*'(.*)'\\s*");

    private final String property;
    private final String compareOp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();
    private Set<Object> valueSet;

    public QFilter(String property, String compareOp, Object value) {
        this.property = property;
        this.compareOp = compareOp == null ? null : compareOp.trim().toLowerCase();
        this.value = value;
    }

    /** Reads "1=1" and "field op 'text'". */
    public static QFilter of(String expression, Object... params) {
        if ("1=1".equals(expression.replace(" ", ""))) {
            return new QFilter(null, null, null);
        }
        Matcher matcher = EXPRESSION.matcher(expression);
        if (!matcher.matches()) {
            throw new KDBizException("unsupported filter: " + expression);
        }
        return new QFilter(matcher.group(1), matcher.group(2), matcher.group(3));
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(Boolean.TRUE);
        return this;
    }

    public QFilter and(String property, String compareOp, Object value) {
        return and(new QFilter(property, compareOp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(Boolean.FALSE);
        return this;
    }

    public QFilter or(String property, String compareOp, Object value) {
        return or(new QFilter(property, compareOp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Adds the fields this filter reads. For the store. */
    public void collectFields(Collection<String> fields) {
        if (property != null) {
            fields.add(property);
        }
        for (QFilter nest : nests) {
            nest.collectFields(fields);
        }
    }

    /** Whether a record matches, given the value of each field. For the store. */
    public boolean test(Function<String, Object> fieldValue) {
        boolean result = property == null || compare(fieldValue.apply(property));
        for (int i = 0; i < nests.size(); i++) {
            result = nestIsAnd.get(i) ? result && nests.get(i).test(fieldValue) : result || nests.get(i).test(fieldValue);
        }
        return result;
    }

    private boolean compare(Object actual) {
        actual = normalize(actual);
        switch (compareOp) {
            case "is null":
                return isNullOrBlank(actual);
            case "is not null":
                return !isNullOrBlank(actual);
            case "in":
                return actual != null && inValues(actual);
            case "not in":
                return actual != null && !inValues(actual);
            default:
                break;
        }
        Object expected = normalize(value);
        if (actual == null || expected == null) {
            return false;
        }
        switch (compareOp) {
            case "=":
                return compareValues(actual, expected) == 0;
            case "!=":
            case "<>":
                return compareValues(actual, expected) != 0;
            case ">":
                return compareValues(actual, expected) > 0;
            case ">=":
                return compareValues(actual, expected) >= 0;
            case "<":
                return compareValues(actual, expected) < 0;
            case "<=":
                return compareValues(actual, expected) <= 0;
            case "like":
                // Only % and _ become regex wildcards here; other regex characters in the pattern,
                // such as a dot or bracket, keep their regex meaning, whereas SQL LIKE matches
                // them literally.
                return actual.toString().matches(expected.toString().replace("%", ".*").replace("_", "."));
            default:
                throw new KDBizException("unsupported operator: " + compareOp);
        }
    }

    private boolean inValues(Object actual) {
        if (valueSet == null) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            Set<Object> set = new HashSet<>();
            for (Object item : values) {
                Object normalized = normalize(item);
                set.add(normalized instanceof String ? ((String) normalized).stripTrailing() : normalized);
                if (normalized instanceof BigDecimal) {
                    set.add(((BigDecimal) normalized).toPlainString());
                }
            }
            valueSet = set;
        }
        if (valueSet.contains(actual instanceof String ? ((String) actual).stripTrailing() : actual)) {
            return true;
        }
        Object number = toNumber(actual);
        return number != null && valueSet.contains(actual instanceof String ? number : ((BigDecimal) number).toPlainString());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof Number && !(value instanceof BigDecimal)) {
            return new BigDecimal(value.toString()).stripTrailingZeros();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros();
        }
        if (value instanceof Enum || value instanceof Character || value instanceof Map) {
            return value.toString();
        }
        return value;
    }

    private static boolean isNullOrBlank(Object value) {
        return value == null || value instanceof String && ((String) value).trim().isEmpty();
    }

    private static BigDecimal toNumber(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return null;
        }
        try {
            return new BigDecimal(value.toString().trim()).stripTrailingZeros();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object actual, Object expected) {
        if (actual instanceof BigDecimal || expected instanceof BigDecimal) {
            BigDecimal left = toNumber(actual);
            BigDecimal right = toNumber(expected);
            if (left != null && right != null) {
                return left.compareTo(right);
            }
        }
        if (actual instanceof Date && expected instanceof Date) {
            return ((Date) actual).compareTo((Date) expected);
        }
        if (actual instanceof String && expected instanceof String) {
            return ((String) actual).stripTrailing().compareTo(((String) expected).stripTrailing());
        }
        if (actual instanceof Comparable && actual.getClass() == expected.getClass()) {
            return ((Comparable) actual).compareTo(expected);
        }
        return actual.toString().compareTo(expected.toString());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property == null ? "1=1" : property + " " + compareOp + " " + valueText());
        for (int i = 0; i < nests.size(); i++) {
            text.append(nestIsAnd.get(i) ? " AND (" : " OR (").append(nests.get(i)).append(')');
        }
        return text.toString();
    }

    private String valueText() {
        return value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
    }
}
