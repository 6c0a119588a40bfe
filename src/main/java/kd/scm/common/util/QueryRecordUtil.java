/*
 * Runs an equality query built from up to four field/value pairs and returns either one row or all
 * matching rows.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 按字段值查询记录
 */
public class QueryRecordUtil {

    /**
     * 以非空的字段/值对为等值条件查询；queryType 为 queryOne 时返回一行或 null，否则返回全部行
     */
    public static Object queryRecordSet(String entity, String selects, String field1, Object value1, String field2,
                                        Object value2, String field3, Object value3, String field4, Object value4,
                                        QFilter filter, String queryType, String orderBy) {
        String[] fields = {field1, field2, field3, field4};
        Object[] values = {value1, value2, value3, value4};
        List<QFilter> filters = new ArrayList<>(4);
        // A pair is dropped when its field or its value is null. For example, field1 "phone" with
        // a null value and field2 "name" with "A" give only name = A, and four null pairs give an
        // empty filter array.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null && values[i] != null) {
                filters.add(new QFilter(fields[i], "=", values[i]));
            }
        }
        QFilter[] filterArray = filters.toArray(new QFilter[0]);
        // Any queryType other than exactly "queryOne", null included, returns the full row
        // collection. Callers must cast the Object result to match the type they asked for.
        if ("queryOne".equals(queryType)) {
            return QueryServiceHelper.queryOne(entity, selects, filterArray);
        }
        return QueryServiceHelper.query(entity, selects, filterArray);
    }
}
