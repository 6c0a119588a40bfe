package kd.scm.common.skyeye;

/**
 * Stand-in for the remote QiChaCha company verification. It reads the same company registry
 * rows (cloud_companyinfo) as the SkyEye stand-in.
 */
public class QiChaChaApiUtil {

    public static boolean verifySupplier(String name, String creditCode) {
        return SkyEyeApiUtil.verifySupplier(name, creditCode);
    }
}
