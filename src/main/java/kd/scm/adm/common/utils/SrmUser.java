/*
 * Wraps the enable flag and status code read from an srm_user row and turns them into a boolean
 * and a BillStatusEnum.
 */
package kd.scm.adm.common.utils;

import kd.scm.common.enums.BillStatusEnum;

/**
 * 供应商注册用户
 */
public class SrmUser {

    private final String enable;

    private final String status;

    public SrmUser(String enable, String status) {
        this.enable = enable;
        this.status = status;
    }

    public boolean isEnabled() {
        // Only the exact string "1" is enabled; null, "0" or anything else is disabled.
        return "1".equals(enable);
    }

    /**
     * 单据状态，未知状态时返回 null
     */
    public BillStatusEnum getBillStatus() {
        // The method scans the values in order. For example, "C" gives AUDIT, while an unknown or
        // null status returns null because no constant's code equals it.
        for (BillStatusEnum billStatus : BillStatusEnum.values()) {
            if (billStatus.getVal().equals(status)) {
                return billStatus;
            }
        }
        return null;
    }
}
