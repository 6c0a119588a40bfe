package kd.scm.adm.service.opp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.scm.srm.extpoint.ISupplierRegSetDefValueService;

/** An extension of the registration defaults, found through META-INF/services. */
public class RemarkingSupplierRegDefValue implements ISupplierRegSetDefValueService {

    @Override
    public void setFieldsDefValue(DynamicObject supplierReg) {
        supplierReg.set("remark", "registered by " + supplierReg.getString("linkman"));
    }
}
