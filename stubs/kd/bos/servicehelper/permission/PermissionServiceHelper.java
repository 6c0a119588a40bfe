package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the platform's permission service: every user may see every enabled bos_org.
 */
public class PermissionServiceHelper {

    /**
     * Ignores the user and permission item, which the platform checks.
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entity,
                                                  String permItemId) {
        List<Long> orgs = QueryServiceHelper.query("bos_org", "id", new QFilter[]{new QFilter("enable", "=", "1")})
                .stream().map(org -> org.getLong("id")).collect(Collectors.toList());
        return new HasPermOrgResult(orgs);
    }
}
