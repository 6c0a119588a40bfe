/*
 * Codes stored in supplier_status; SupplierLifeCycleManagerUtil filters on the quit and invalid
 * codes.
 */
package kd.scm.common.constant;

/**
 * 供应商全生命周期状态
 */
public class SupplierLifeCycleConstant {

    public static final String SUPSTATUS_REGISTER = "register";

    public static final String SUPSTATUS_QUIT = "quit";

    public static final String SUPSTATUS_INVALID = "invalid";
}
