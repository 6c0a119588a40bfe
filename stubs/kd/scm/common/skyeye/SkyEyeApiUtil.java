package kd.scm.common.skyeye;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the remote SkyEye company verification: a company is verified when a
 * cloud_companyinfo row of the in-memory store has that name and that credit code.
 */
public class SkyEyeApiUtil {

    public static boolean verifySupplier(String name, String creditCode) {
        return QueryServiceHelper.exists("cloud_companyinfo",
                new QFilter[]{new QFilter("name", "=", name).and("societycreditcode", "=", creditCode)});
    }
}
