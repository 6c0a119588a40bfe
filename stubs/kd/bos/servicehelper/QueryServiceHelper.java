package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's query helper: it answers from the in-memory store (see ORM).
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selects, QFilter[] filters) {
        return ORM.query(entity, selects, filters);
    }

    public static DynamicObject queryOne(String entity, String selects, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selects, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !query(entity, "id", filters).isEmpty();
    }

    /**
     * Ignores algoKey and orderBys, so rows come unsorted, unlike the platform, which sorts by
     * orderBys.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selects, QFilter[] filters, String orderBys) {
        return new DataSet(query(entity, selects, filters));
    }
}
