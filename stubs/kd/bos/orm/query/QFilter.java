package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's query filter: property, operator (=, in, like, >) and value, with
 * the filters joined by and/or applied left to right. QFilter.of takes the literals 1=1 and 1!=1.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * The params are ignored and only the literal 1=1 tests true, unlike the platform, which
     * parses the expression and binds the parameters.
     */
    public static QFilter of(String expression, Object... params) {
        return new QFilter(expression.replace(" ", ""), null, null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    /**
     * Tests the filter on a row, whose field values the given function answers by property path.
     * Every part is evaluated, so the function sees every property the filter names.
     */
    public boolean test(Function<String, Object> fields) {
        boolean result = cp == null ? "1=1".equals(property) : matches(fields.apply(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(fields);
            result = (Boolean) nest[0] ? result & next : result | next;
        }
        return result;
    }

    private boolean matches(Object field) {
        switch (cp) {
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                return values.stream().anyMatch(v -> compare(field, v) == 0);
            case "like":
                String regex = ("\\Q" + value + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                return field != null && Pattern.matches(regex, field.toString());
            case ">":
                return compare(field, value) > 0;
            default:
                return compare(field, value) == 0;
        }
    }

    /** Compares two values; null compares as unequal to anything. */
    private static int compare(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return -1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).get("id");
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value instanceof Date ? ((Date) value).getTime() : value;
    }

    @Override
    public String toString() {
        return cp == null ? property : property + " " + cp + " " + value;
    }
}
