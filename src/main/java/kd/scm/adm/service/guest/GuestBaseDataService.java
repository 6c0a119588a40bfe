/*
 * Contract for pluggable guest base-data sources: fetch rows of a source entity under the caller's
 * parameters and filter, and optionally report their total count.
 */
package kd.scm.adm.service.guest;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 查询匿名基础资料
 */
public interface GuestBaseDataService {

    DynamicObjectCollection queryBaseDataSource(String basedatabillid,String guestbasedatano,String selects,Map<String,Object> customParams,QFilter qf);

    DynamicObjectCollection  queryBaseDataSource(String basedatabillid,String selects,Map<String,Object> customParams,QFilter qf);

    /**
     * Implementations that do not override this report a count of 1 whatever the query returns.
     */
    default int queryBaseDataSourceCount(String basedatabillid,String selects,Map<String,Object> customParams,QFilter qf){
        return 1;
    }

}
