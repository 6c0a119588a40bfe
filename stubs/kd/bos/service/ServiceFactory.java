package kd.bos.service;

import kd.bos.license.api.ILicenseService;

/**
 * Stand-in for the platform's service registry. It serves only the licence service, which stays
 * refusing: it never reports licence mode 1.
 */
public class ServiceFactory {

    public static <T> T getService(Class<T> type) {
        if (type == ILicenseService.class) {
            return type.cast((ILicenseService) () -> 0);
        }
        return null;
    }
}
