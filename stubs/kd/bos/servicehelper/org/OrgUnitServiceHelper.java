package kd.bos.servicehelper.org;

/**
 * Stand-in for the platform's org helper. The root org of the platform has the fixed id 100000.
 */
public class OrgUnitServiceHelper {

    public static long getRootOrgId() {
        return 100000L;
    }
}
