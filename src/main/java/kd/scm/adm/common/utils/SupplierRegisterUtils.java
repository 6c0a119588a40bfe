/*
 * Looks up, by an account number, an enabled formal supplier user, a registered srm_user, or an
 * enabled supplier registration. Each method runs one query and turns a missing row into null.
 */
package kd.scm.adm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 供应商注册用户、注册资料查询工具
 */
public class SupplierRegisterUtils {

    /**
     * 手机号/邮箱对应的正式供应商用户ID，不存在时返回 null
     */
    public static Long getFormalUserId(String number) {
        // The number is matched against either the user's phone or the user's email, and enable
        // "1" is required too.
        QFilter filter = new QFilter("user.phone", "=", number).or("user.email", "=", number).and("enable", "=", "1");
        DynamicObject supUser = QueryServiceHelper.queryOne("pur_supuser", "user", new QFilter[]{filter});
        return supUser == null ? null : supUser.getLong("user");
    }

    /**
     * 手机号/邮箱对应的注册用户，不存在时返回 null
     */
    public static SrmUser getSrmUserByNumber(String number) {
        DynamicObject user = QueryServiceHelper.queryOne("srm_user", "id,enable,status",
                new QFilter[]{new QFilter("number", "=", number)});
        // Only enable and status are copied into the SrmUser.
        return user == null ? null : new SrmUser(user.getString("enable"), user.getString("status"));
    }

    /**
     * 手机号/邮箱对应的未禁用的企业注册资料，不存在时返回 null
     */
    public static SrmSupplierRegisterInfo getSupplierRegisterInfo(String number) {
        // Only the phone field is matched here, not email. The returned object carries no data, so
        // callers can only test it for null.
        boolean exists = QueryServiceHelper.exists("srm_supplierreg",
                new QFilter[]{new QFilter("phone", "=", number).and("enable", "=", "1")});
        return exists ? new SrmSupplierRegisterInfo() : null;
    }
}
