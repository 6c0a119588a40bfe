/*
 * Extension point that receives a supplier registration object so implementations can fill default
 * field values into it.
 */
package kd.sdk.scm.srm.extpoint;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 扩展点：供应商注册时设置企业注册资料的默认值
 */
public interface ISupplierRegSetDefValueService {

    void setFieldsDefValue(DynamicObject supplierReg);
}
