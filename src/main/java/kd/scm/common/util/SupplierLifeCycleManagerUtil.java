/*
 * Reports whether supplier lifecycle management is on. Also collects the orgs of supplier
 * registrations with a given name and credit code whose supplier_status is quit or invalid. The
 * two public variants share one helper and differ only in their starting filter: one counts every
 * registration, the other only enabled ones.
 */
package kd.scm.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.constant.SupplierLifeCycleConstant;

/**
 * 供应商全生命周期管理工具
 */
public class SupplierLifeCycleManagerUtil {

    /**
     * 是否启用供应商全生命周期管理
     */
    public static boolean isEnableSupplierLifeCycleManager() {
        return QueryServiceHelper.exists("srm_lifecycleparam", new QFilter[]{new QFilter("enable", "=", "1")});
    }

    /**
     * 企业注册资料中已退出或失效的组织
     */
    public static Set<Long> getQuitOrInvalidOrgSet(String name, String creditno) {
        // QFilter.of("1=1") is an always-true starting condition, so the shared helper can append
        // its conditions the same way in both cases.
        return getQuitOrInvalidOrgs(name, creditno, QFilter.of("1=1"));
    }

    /**
     * 未禁用的企业注册资料中已退出或失效的组织
     */
    public static Set<Long> getQuitOrInvalidOrgVaildRegistrationSet(String name, String creditno) {
        return getQuitOrInvalidOrgs(name, creditno, new QFilter("enable", "=", "1"));
    }

    /**
     * The helper appends conditions to the filter passed in without reassigning it. Both public
     * callers therefore create a new filter on every call.
     */
    private static Set<Long> getQuitOrInvalidOrgs(String name, String creditno, QFilter filter) {
        filter.and("name", "=", name).and("societycreditcode", "=", creditno).and("supplier_status", "in",
                Arrays.asList(SupplierLifeCycleConstant.SUPSTATUS_QUIT, SupplierLifeCycleConstant.SUPSTATUS_INVALID));
        Set<Long> orgs = new HashSet<>();
        for (DynamicObject reg : QueryServiceHelper.query("srm_supplierreg", "org", new QFilter[]{filter})) {
            // Rows with a null org are skipped and duplicates collapse in the set. For example,
            // registrations in orgs 5, 5 and null give {5}.
            if (reg.get("org") != null) {
                orgs.add(reg.getLong("org"));
            }
        }
        return orgs;
    }
}
