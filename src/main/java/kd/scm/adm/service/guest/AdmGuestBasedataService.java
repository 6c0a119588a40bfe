/*
 * Builds a lookup from guest base-data numbers to the source entity each stands for, read from the
 * audited (billstatus C) adm_basedataconfig entries of one main bill. Entries with an empty guest
 * number are skipped, and entries with an empty source number map to adm_listf7tpl.
 */
package kd.scm.adm.service.guest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AdmGuestBasedataService {

    public Map<String/*匿名基础资料*/, String/*真实单据*/> queryPbdBasedataconfig(String billName) {
        //缓存
        DynamicObjectCollection adm_basedataconfigs = QueryServiceHelper.query("adm_basedataconfig",
                "entryentity,entryentity.guestbasedatano,entryentity.sourcebasedatano",
                new QFilter[]{new QFilter("mainentity.number", "=", billName).and(new QFilter("billstatus", "=", "C"))});
        // Capacity 1 only sets the starting size; the map grows as needed, and a later entry with
        // the same guest number overwrites an earlier one.
        Map<String, String> pagCache = new HashMap<>(1);
        if (Objects.nonNull(adm_basedataconfigs)) {
            for (DynamicObject adm_basedataconfig : adm_basedataconfigs) {
                String guestbasedatano = adm_basedataconfig.getString("entryentity.guestbasedatano");
                String sourcebasedatano = adm_basedataconfig.getString("entryentity.sourcebasedatano");
                if (StringUtils.isNotEmpty(guestbasedatano)) {
                    if (StringUtils.isNotEmpty(sourcebasedatano)) {
                        pagCache.put(guestbasedatano, sourcebasedatano);
                    } else {
                        pagCache.put(guestbasedatano, "adm_listf7tpl");
                    }
                }
            }
        }
        return pagCache;
    }

}
