/*
 * Saves one object and folds the outcome into a result map. Also checks, by field values, whether
 * an enterprise is blacklisted and whether an audited, enabled supplier record exists.
 */
package kd.scm.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * SRM 公共工具
 */
public class SrmCommonUtil {

    /**
     * 保存数据包，返回 succed 与 message
     */
    public static Map<String, Object> saveDynamicObject(String entity, DynamicObject obj) {
        // The success key is spelled "succed", and callers must read that exact key; "message" is
        // empty on success.
        Map<String, Object> result = new HashMap<>(2);
        try {
            SaveServiceHelper.save(new DynamicObject[]{obj});
            result.put("succed", Boolean.TRUE);
            result.put("message", "");
        } catch (KDBizException e) {
            result.put("succed", Boolean.FALSE);
            result.put("message", e.getMessage());
        }
        return result;
    }

    /**
     * 信用代码或企业名称是否在黑名单中
     */
    public static boolean isBlackEnterpirse(long id, String creditno, String name) {
        // Matches the credit code or the name together with enable "1". The registration tests
        // show that a blacklisted name alone is enough to refuse.
        QFilter filter = new QFilter("societycreditcode", "=", creditno).or("name", "=", name).and("enable", "=", "1");
        return QueryServiceHelper.exists("srm_blacklist", new QFilter[]{filter});
    }

    /**
     * 是否已有审核且可用的供应商档案
     */
    public static boolean isSupplier(String field, Object value, String entity) {
        // Requires status "C" (audited, per BillStatusEnum) and enable "1". The registration tests
        // show that a supplier in status "A" does not block the company name.
        QFilter filter = new QFilter(field, "=", value).and("status", "=", "C").and("enable", "=", "1");
        return QueryServiceHelper.exists(entity, new QFilter[]{filter});
    }
}
