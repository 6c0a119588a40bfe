/*
 * Builds a filter that limits bills to suppliers whose business partner is linked to the current
 * request user in bos_bizpartneruser.
 */
package kd.scm.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商务伙伴工具
 */
public class BizPartnerUtil {

    /**
     * 供应商属于当前用户的商务伙伴
     */
    public static QFilter assembleQFilterBizPartner() {
        // The user id is read from RequestContext each time the method is called. For a user with
        // no links the list is empty, and the inquiry test expects an empty to-do set in that
        // case.
        List<Long> bizPartners = QueryServiceHelper.query("bos_bizpartneruser", "bizpartner",
                new QFilter[]{new QFilter("user", "=", RequestContext.get().getCurrUserId())})
                .stream().map(row -> row.getLong("bizpartner")).collect(Collectors.toList());
        return new QFilter("supplier.bizpartner", "in", bizPartners);
    }
}
