package kd.bos.orm;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's object-relational mapper, and the in-memory store behind the
 * service helpers: one table of DynamicObjects per entity, or per the table that the
 * entity-table schema (entity-tables.properties) names for it.
 * <p>
 * A query row is a plain object keyed by the select text. A path a.b.c follows references; a
 * path whose first step is an entry (entry rows or a multi-select field) gives one row per entry
 * row, and the filters are tested per entry row. A reference or entry row selected whole stands
 * for its id.
 */
public class ORM {

    private static final Properties SCHEMA = new Properties();

    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();

    private static long lastId = 100000L;

    static {
        try (InputStream in = ORM.class.getResourceAsStream("/entity-tables.properties")) {
            SCHEMA.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ORM create() {
        return new ORM();
    }

    public DataSet queryDataSet(String algoKey, String entity, String selects, QFilter[] filters, String orderBys,
                                int start, int rows) {
        List<DynamicObject> all = query(entity, selects, filters);
        return new DataSet(all.subList(Math.min(start, all.size()), Math.min(start + rows, all.size())));
    }

    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (Row row : dataSet) {
            rows.add((DynamicObject) row);
        }
        return rows;
    }

    public int count(String algoKey, String entity, String selects, QFilter[] filters, String orderBys) {
        return query(entity, selects, filters).size();
    }

    public static synchronized DynamicObjectCollection query(String entity, String selects, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject obj : table(entity)) {
            for (Map<String, Object> row : rows(obj, selects.split(","), filters)) {
                DynamicObject plain = new DynamicObject(new DynamicObjectType(entity));
                plain.getValues().putAll(row);
                result.add(plain);
            }
        }
        return result;
    }

    /** Gives ids to the object and its entry rows where they have none, and stores it. */
    public static synchronized void save(DynamicObject obj) {
        assignId(obj);
        for (Object value : obj.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(ORM::assignId);
            }
        }
        List<DynamicObject> table = table(obj.getDataEntityType().getName());
        table.removeIf(stored -> stored.get("id").equals(obj.get("id")));
        table.add(obj);
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        int count = 0;
        for (Iterator<DynamicObject> it = table(entity).iterator(); it.hasNext(); ) {
            if (!rows(it.next(), new String[0], filters).isEmpty()) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static List<DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(SCHEMA.getProperty(entity, entity), t -> new ArrayList<>());
    }

    private static void assignId(DynamicObject obj) {
        if (obj.get("id") == null) {
            obj.set("id", ++lastId);
        }
    }

    /** The selected values of each row of the object (one per entry row) that passes the filters. */
    private static List<Map<String, Object>> rows(DynamicObject obj, String[] selects, QFilter[] filters) {
        Set<String> firstSteps = new LinkedHashSet<>();
        for (String select : selects) {
            firstSteps.add(select.trim().split("\\.")[0]);
        }
        for (QFilter filter : filters) {
            filter.test(path -> firstSteps.add(path.split("\\.")[0]));
        }
        String entry = firstSteps.stream().filter(step -> obj.get(step) instanceof DynamicObjectCollection)
                .findFirst().orElse(null);
        List<DynamicObject> entryRows = entry == null ? new ArrayList<>() : obj.getDynamicObjectCollection(entry);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject entryRow : entryRows.isEmpty() ? Collections.<DynamicObject>singletonList(null) : entryRows) {
            boolean passes = true;
            for (QFilter filter : filters) {
                passes &= filter.test(path -> value(obj, entry, entryRow, path));
            }
            if (passes) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String select : selects) {
                    row.put(select.trim(), value(obj, entry, entryRow, select.trim()));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static Object value(DynamicObject obj, String entry, DynamicObject entryRow, String path) {
        String[] steps = path.split("\\.");
        Object current = obj;
        int i = 0;
        if (steps[0].equals(entry)) {
            current = entryRow;
            i = 1;
        }
        for (; i < steps.length && current instanceof DynamicObject; i++) {
            current = ((DynamicObject) current).get(steps[i]);
        }
        if (i < steps.length) {
            return null;
        }
        return current instanceof DynamicObject ? ((DynamicObject) current).get("id") : current;
    }
}
