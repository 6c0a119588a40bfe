/*
 * Standard implementation of the registration default-value extension point; it leaves the
 * registration object unchanged.
 */
package kd.scm.common.sdk;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.scm.srm.extpoint.ISupplierRegSetDefValueService;

/**
 * 供应商注册默认值扩展点的标准实现：标准产品不再设置其他默认值
 */
public class SupplierRegSetDefValueService implements ISupplierRegSetDefValueService {

    @Override
    public void setFieldsDefValue(DynamicObject supplierReg) {
    }
}
