/*
 * Reads the enabled srm_skyeyeconfig row, selecting only id, or null when none is enabled. With
 * this row enabled, the tests expect a mismatched credit code to be refused.
 */
package kd.scm.common.skyeye.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 天眼查配置
 */
public class SkyEyeConfig {

    /**
     * 启用的天眼查配置，未配置时返回 null
     */
    public static DynamicObject getSkyEyeConfig() {
        return QueryServiceHelper.queryOne("srm_skyeyeconfig", "id", new QFilter[]{new QFilter("enable", "=", "1")});
    }
}
