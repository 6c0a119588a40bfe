/*
 * Reads the enabled srm_qichachaconfig row, selecting only id. The tests show that getCode refuses
 * a company missing from cloud_companyinfo once this row exists.
 */
package kd.scm.common.skyeye.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 企查查配置
 */
public class QiChaChaConfig {

    /**
     * 启用的企查查配置，未配置时返回 null
     */
    public static DynamicObject getQiChaChaConfig() {
        return QueryServiceHelper.queryOne("srm_qichachaconfig", "id", new QFilter[]{new QFilter("enable", "=", "1")});
    }
}
