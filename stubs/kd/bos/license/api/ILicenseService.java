package kd.bos.license.api;

/**
 * Stand-in for the platform's licence service.
 */
public interface ILicenseService {

    int getModeType();
}
