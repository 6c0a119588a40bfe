package kd.scm.adm.common.utils;

/**
 * 供应商企业注册资料
 */
public class SrmSupplierRegisterInfo {
}
