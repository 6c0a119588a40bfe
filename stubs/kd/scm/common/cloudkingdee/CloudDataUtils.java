package kd.scm.common.cloudkingdee;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the remote company registry lookup: it answers from the cloud_companyinfo rows of
 * the in-memory store.
 */
public class CloudDataUtils {

    public static CompanyInfo getCompanyInfo(String name) {
        DynamicObject row = QueryServiceHelper.queryOne("cloud_companyinfo",
                "societycreditcode,legalperson,registedmoney,address,establisdate,insuredpersons,profile,businessscope,email,phone",
                new QFilter[]{new QFilter("name", "=", name)});
        return row == null ? null : new CompanyInfo(row);
    }
}
