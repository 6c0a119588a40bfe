/*
 * Configured by the guest tests as an entry's plugin, this answers with every source row the given
 * filter passes. It ignores the guest field number and the custom parameters.
 */
package kd.scm.adm.service.guest;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** A guest base-data plugin: every row of the source that the search keeps. */
public class AllRowsGuestBaseDataService implements GuestBaseDataService {

    @Override
    public DynamicObjectCollection queryBaseDataSource(String basedatabillid, String guestbasedatano, String selects,
                                                       Map<String, Object> customParams, QFilter qf) {
        // Drops the guest field number so both overloads answer alike.
        return queryBaseDataSource(basedatabillid, selects, customParams, qf);
    }

    @Override
    public DynamicObjectCollection queryBaseDataSource(String basedatabillid, String selects,
                                                       Map<String, Object> customParams, QFilter qf) {
        // A null filter becomes an empty array, so with no search it returns every row of the
        // source, such as P1, S1 and P2 of bos_org.
        return QueryServiceHelper.query(basedatabillid, selects, qf == null ? new QFilter[0] : new QFilter[]{qf});
    }
}
