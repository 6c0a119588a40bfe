/*
 * Resolves a guest base-data request to real base data: query reads the audited config entry for a
 * bill and guest number, checks that it names a source entity and select fields, then fetches rows
 * through the default query service or through a class named in the entry's customdatasource.
 * Messages, the success flag, rows and count travel in one Result that each step fills, so
 * queryBaseDataConfig must run before queryBaseData. User search text becomes LIKE conditions
 * limited to the configured select fields.
 */
package kd.scm.adm.service.guest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 匿名基础资料工具类
 */
public class GuestBaseDataUtil {


    /**
     * Stops at the config step when it fails; otherwise the config row's source entity, guest
     * number, select list and plugin class drive queryBaseData, whose failure is reported through
     * the same result even though its own return value is ignored here.
     */
    public static Result query(String bill, String guestbasedataid, Map<String,Object> customParams) {
        Result result = new Result();
        queryBaseDataConfig(bill, guestbasedataid, result);
        // queryBaseDataConfig sets success on every path, so this unboxing never meets null.
        if (!result.getSuccess()) {
            return result;
        }
        DynamicObject adm_basedataconfig = result.getData();
        String sourcebasedatano = adm_basedataconfig.getString("entryentity.sourcebasedatano");
        String guestbasedatano = adm_basedataconfig.getString("entryentity.guestbasedatano");
        String selects = adm_basedataconfig.getString("entryentity.selects");
        String customdatasourcePlugnin = adm_basedataconfig.getString("entryentity.customdatasource");
        queryBaseData(sourcebasedatano, guestbasedatano, selects, customdatasourcePlugnin, result,customParams);
        return result;
    }





    //查询匿名基础资料配置
    public static Result queryBaseDataConfig(String bill, String guestbasedataid, Result result) {
        // Only audited configs of this bill with an enabled entry for the guest number qualify.
        DynamicObject adm_basedataconfig = QueryServiceHelper.queryOne("adm_basedataconfig", "entryentity.guestbasedatano,entryentity.sourcebasedatano,entryentity.selects,entryentity.customdatasource", new QFilter[]{new QFilter("mainentity.number", "=", bill).and(new QFilter("billstatus", "=", "C")).and(new QFilter("entryentity.guestbasedatano", "=", guestbasedataid).and("entryentity.enable", "=", "1"))});
        if (Objects.isNull(adm_basedataconfig)) {
            result.setMessage(ResManager.loadKDString("匿名基础资料配置中未配置匿名单据。", "GuestBaseDataUtil_1", "scm-adm-common"));
            result.setSuccess(false);
            return result;
        }

        // Checks run in order, no config, then no source entity, then no select fields, each
        // setting a localized message and success false.
        String basedataid = adm_basedataconfig.getString("entryentity.sourcebasedatano");
        if (StringUtils.isEmpty(basedataid)) {
            result.setMessage(ResManager.loadResFormat("匿名基础资料配置中未配置“%1”关联基础资料。 ", "GuestBaseDataUtil_2", "scm-adm-common", guestbasedataid));
            result.setSuccess(false);
            return result;
        }

        String selects = adm_basedataconfig.getString("entryentity.selects");
        if(StringUtils.isEmpty(selects)){
            result.setMessage(ResManager.loadResFormat("匿名基础资料配置中未配置“%1”查询字段。", "GuestBaseDataUtil_3", "scm-adm-common",guestbasedataid));
            result.setSuccess(false);
            return result;
        }


        result.setSuccess(true);
        result.setData(adm_basedataconfig);
        result.setQuerySelects(selects);
        return result;
    }

    //基础资料按过滤条件查询
    public static Result queryBaseData(String basedatabillid,String guestbasedatano, String selects, String className, Result result,Map<String,Object> customParams) {
        // success is set true up front, so only a plugin class that cannot be loaded turns it
        // false.
        result.setSuccess(true);

        // Search fields are checked against the select list, so users can filter only on fields
        // this config exposes.
        QFilter qf = buildSearchFilter(customParams, getSelectFields(selects));

        // An empty customdatasource uses the default service; rowcount comes from a separate count
        // query, not the size of the returned page.
        if(StringUtils.isEmpty(className)){
            GuestBaseDataDefaultQueryService service = new GuestBaseDataDefaultQueryService();
            DynamicObjectCollection dynamicObjects = service.queryBaseDataSource(basedatabillid, guestbasedatano,selects,customParams, qf);
            result.setDatas(dynamicObjects);
            result.setRowcount(service.queryBaseDataSourceCount(basedatabillid,selects,customParams, qf));
            return result;
        }

        GuestBaseDataService guestServiceClass = getGuestServiceClass(className.trim());
        if(Objects.isNull(guestServiceClass)){
            result.setMessage(ResManager.loadKDString("根据匿名基础资料配置插件未获取到实现类。", "GuestBaseDataUtil_5", "scm-adm-common"));
            result.setSuccess(false);
            // The caller gets null here, while the message and failed flag stay on the passed
            // result.
            return null;
        }
        DynamicObjectCollection dynamicObjects = guestServiceClass.queryBaseDataSource(basedatabillid,guestbasedatano,selects,customParams,qf);
        result.setDatas(dynamicObjects);
        result.setRowcount(guestServiceClass.queryBaseDataSourceCount(basedatabillid,selects,customParams,qf));
        return result;

    }


    /**
     * A null allowed set means no restriction, so every field named in searchfields is used.
     */
    public static QFilter getSearchFilter(Map<String, Object> customParams) {
        return buildSearchFilter(customParams, null);
    }

    /**
     * Keeps the first word of each comma-separated item, e.g. "id, name n ,number" gives id, name
     * and number; blank items are skipped.
     */
    private static Set<String> getSelectFields(String selects) {
        Set<String> fields = new HashSet<>(16);
        if (StringUtils.isNotEmpty(selects)) {
            for (String select : selects.split(",")) {
                String field = select.trim();
                if (!field.isEmpty()) {
                    fields.add(field.split("\\s+")[0]);
                }
            }
        }
        return fields;
    }

    /**
     * Groups values by field and ORs everything: searchfields [{fieldName:[name, number],
     * value:[ab, cd]}] with selects "id,name" skips number and gives name like %ab% or name like
     * %cd%. Returns null when searchtext is blank, searchfields is absent or no field is allowed.
     */
    private static QFilter buildSearchFilter(Map<String, Object> customParams, Set<String> allowedFields) {
        QFilter qf = null;
        // 获取过滤条件
        Object searchtext = customParams.get("searchtext");
        List<Map<String,Object>> searchFields = (List)customParams.get("searchfields");
        // searchtext only switches filtering on; the matched values come from each entry's value
        // list, and fieldName and value must both be lists or the loops throw.
        if (StringUtils.isNotBlank(searchtext)&&searchFields!=null) {
            Map<String,Set<String>> filterMap = new HashMap<>(16);
            // 按字段汇总用户输入值，字段内与字段间的过滤条件均为or
            for (Map<String, Object> searchField : searchFields) {
                List<String> fieldNames = (List<String>) searchField.get("fieldName");
                List<String> values = (List<String>) searchField.get("value");
                for (String fieldName : fieldNames) {
                    if (allowedFields != null && !allowedFields.contains(fieldName)) {
                        continue;
                    }
                    // A field named in several entries collects all their values in one set, so
                    // repeated values collapse.
                    Set<String> fieldNameSet = filterMap.get(fieldName);
                    if(fieldNameSet == null){
                        fieldNameSet = new HashSet<>(16);
                    }
                    for (String fieldValue : values) {
                        fieldNameSet.add(fieldValue);
                    }
                    filterMap.put(fieldName,fieldNameSet);
                }
            }
            Set<Map.Entry<String, Set<String>>> entries = filterMap.entrySet();
            for (Map.Entry<String, Set<String>> entry : entries) {
                String key = entry.getKey();
                Set<String> value = entry.getValue();
                if(qf == null){
                    qf = getSearchFilter(value,key);
                }else{
                    qf.or(getSearchFilter(value,key));
                }
            }
        }
        return qf;
    }

    /**
     * Each value becomes a contains-style LIKE pattern ORed with the others; a null or empty set
     * yields null.
     */
    private static QFilter getSearchFilter(Set<String> searchValues,String name) {
        QFilter ofilter = null;
        if (CollectionUtils.isEmpty(searchValues)) {
            return  ofilter;
        }
        for (String filter : searchValues) {
            if (ofilter == null) {
                ofilter = new QFilter(name, "like", "%" + filter + "%");
            } else {
                ofilter.or(new QFilter(name, "like", "%" + filter + "%"));
            }
        }
        return ofilter;
    }

    /**
     * The class needs a public no-argument constructor; instantiation, access and class-not-found
     * failures are logged and give null, while a class that is not a GuestBaseDataService throws
     * ClassCastException.
     */
    public static GuestBaseDataService getGuestServiceClass(String className) {
        GuestBaseDataService guestBaseDataService = null;
        try {
            guestBaseDataService = (GuestBaseDataService) Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            BizLog.log("GuestBaseDataUtil getGuestServiceClass  is fail " + e.getMessage());
        } catch (IllegalAccessException e) {
            BizLog.log("GuestBaseDataUtil getGuestServiceClass  is fail " + e.getMessage());
        } catch (ClassNotFoundException e) {
            BizLog.log("GuestBaseDataUtil getGuestServiceClass  is fail " + e.getMessage());
        }
        return guestBaseDataService;
    }


    /**
     * success stays null until a step sets it; data holds the config row, datas the fetched rows
     * and rowcount the total from the count query.
     */
    public static class Result {
        String message;
        Boolean success;
        DynamicObject data;
        DynamicObjectCollection datas;
        DataSet dataSet;
        String querySelects;
        int rowcount;

        public int getRowcount() {
            return rowcount;
        }

        public void setRowcount(int rowcount) {
            this.rowcount = rowcount;
        }

        public String getQuerySelects() {
            return querySelects;
        }

        public void setQuerySelects(String querySelects) {
            this.querySelects = querySelects;
        }

        public DataSet getDataSet() {
            return dataSet;
        }

        public void setDataSet(DataSet dataSet) {
            this.dataSet = dataSet;
        }

        public DynamicObjectCollection getDatas() {
            return datas;
        }

        public void setDatas(DynamicObjectCollection datas) {
            this.datas = datas;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public DynamicObject getData() {
            return data;
        }

        public void setData(DynamicObject data) {
            this.data = data;
        }
    }

}
