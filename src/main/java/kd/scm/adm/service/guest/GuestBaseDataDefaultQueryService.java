/*
 * Supplies the default guest base-data queries: each method starts from enabled rows, narrows them
 * for the supplier-registration and company-info-registration bills according to the base data
 * asked for, adds the caller's search filter and runs the query. The two row queries page through
 * ORM when the caller gives both startrowindex and pagerows, and otherwise read every matching
 * row. The count query applies the same narrowing without paging, so it reports the total. The
 * four-argument methods pick their branch by source entity, the five-argument one mostly by guest
 * number.
 */
package kd.scm.adm.service.guest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.SupplierLifeCycleManagerUtil;

/**
 * 默认查询
 */
public class GuestBaseDataDefaultQueryService implements GuestBaseDataService {

    /**
     * Picks the extra conditions by source entity and ANDs them all together; returns null when
     * purchase organizations are asked for but no enabled audit organization exists.
     */
    @Override
    public DynamicObjectCollection queryBaseDataSource(String basedatabillid, String selects, Map<String, Object> customParams, QFilter qf) {
        QFilter filter = new QFilter("enable", "=", "1");
        // customParams must hold bill, or toString throws NullPointerException; any other bill
        // gets only the enabled condition plus qf.
        String bill = customParams.get("bill").toString();
        if (bill.equals("adm_supplierreg") || bill.equals("adm_companyinfo_register")) {
            //采购组织
            if ("bos_org".equals(basedatabillid)) {
                QFilter[] filters = new QFilter[] {
                        new QFilter("org.enable", "=", "1")
                };
                // Allowed organizations are those listed in srm_audit_org whose org is enabled,
                // then limited further to purchasing organizations.
                DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                if (auditOrgs == null || auditOrgs.size() == 0) {
                    return null;
                }
                List<Long> orgList = new ArrayList<>();
                for (DynamicObject obj : auditOrgs) {
                    orgList.add(obj.getLong("org"));
                }
                filter.and("id", "in", orgList);
                filter.and("fispurchase", "=", "1");
            } else if ("bd_invoicetype".equals(basedatabillid)) {
                //发票类型
                DynamicObjectCollection query = QueryServiceHelper.query("bd_invoicetype", "id,number,name,bd_applicationfield", new QFilter[]{new QFilter("bd_applicationfield.fbasedataId.number", "=", "PUR")});
                // Invoice types are limited to those whose application field includes the one
                // numbered PUR; with none, the id list passed to in is empty.
                List<Long> ids = query.stream().map(x -> x.getLong("id")).collect(Collectors.toList());
                filter.and("id", "in", ids);
            } else if ("bos_assistantdata_detail".equals(basedatabillid)) {
                //所属行业
                filter.and("group.number", "=", "companytrade");
            } else if ("bd_taxrate".equals(basedatabillid)) {
                // 基础设立-税率  较验是否是未禁用税率（有效期在当前服务器时间之后）
                filter.and("expdate", ">", TimeServiceHelper.now());
            }
        }
        // qf holds the user's search conditions and is ANDed onto the whole filter, so it narrows
        // within the allowed rows rather than widening them.
        if(qf != null){
            filter.and(qf);
        }

        DynamicObjectCollection query;
        DataSet dataset = null;
        try {

            // Paging happens only when both keys are present, and each value's string form must
            // parse as an int or NumberFormatException escapes; for example startrowindex 20 and
            // pagerows 10 pass 20 as start row and 10 as row count.
            Object startRowIndexstr = customParams.get("startrowindex");
            Object pageRowsstr = customParams.get("pagerows");
            if (startRowIndexstr != null && pageRowsstr != null) {
                int startRowIndex = Integer.parseInt(startRowIndexstr.toString());
                int pageRows = Integer.parseInt(pageRowsstr.toString());
                ORM orm = ORM.create();
                dataset = orm.queryDataSet(this.getClass().getName(),basedatabillid, selects, new QFilter[]{filter},null,startRowIndex,pageRows);
                // The DataSet is copied into a plain collection before the finally block closes
                // it, so the returned rows do not depend on the open DataSet.
                query = orm.toPlainDynamicObjectCollection(dataset);
            } else {
                query = QueryServiceHelper.query(basedatabillid, selects, new QFilter[]{filter});
            }

        } finally {
            if(dataset != null){
                dataset.close();
            }
        }

        return query;
    }

    /**
     * Same flow as the four-argument query, but the org, invoice-type and industry cases are
     * chosen by guestbasedatano while the tax-rate case still tests basedatabillid.
     */
    @Override
    public DynamicObjectCollection queryBaseDataSource(String basedatabillid, String guestbasedatano, String selects, Map<String, Object> customParams, QFilter qf) {
        QFilter filter = new QFilter("enable", "=", "1");
        String bill = customParams.get("bill").toString();
        if (bill.equals("adm_supplierreg") || bill.equals("adm_companyinfo_register")) {
            // On supplier registration, a supplier flagged as quitting registration whose name and
            // credit code give a non-empty org set from SupplierLifeCycleManagerUtil is limited to
            // those orgs; otherwise, as on company-info registration, to the enabled audit orgs.
            // Both end with the purchasing-org condition.
            if (guestbasedatano.equals("org")) {
                if (bill.equals("adm_supplierreg")) {
                    String orgstr = "id,name,societycreditcode,isquitregister";
                    // curbillid must name an existing adm_supplierreg row; if queryOne finds none
                    // it returns null and the next line throws.
                    DynamicObject adm_supplierreg = QueryServiceHelper.queryOne("adm_supplierreg", orgstr, new QFilter[]{new QFilter("id", "=", customParams.get("curbillid"))});
                    String name = adm_supplierreg.getString("name");
                    String societycreditcode = adm_supplierreg.getString("societycreditcode");
                    boolean isquitregister = adm_supplierreg.getBoolean("isquitregister");
                    Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgSet(name, societycreditcode);
                    if (isquitregister && quitOrgSet != null && !quitOrgSet.isEmpty()) {
                        filter.and("id", "in", quitOrgSet);
                    } else {
                        List<Long> orgList = new ArrayList<>(10);
                        QFilter[] filters = new QFilter[]{
                                new QFilter("org.enable", "=", "1")
                        };
                        DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                        if (auditOrgs == null || auditOrgs.size() == 0) {
                            // With no enabled audit orgs the method returns null rather than an
                            // empty collection.
                            return null;
                        }
                        for (DynamicObject obj : auditOrgs) {
                            orgList.add(obj.getLong("org"));
                        }
                        filter.and("id", "in", orgList);
                    }
                } else if (bill.equals("adm_companyinfo_register")) {
                    List<Long> orgList = new ArrayList<>(10);
                    QFilter[] filters = new QFilter[]{
                            new QFilter("org.enable", "=", "1")
                    };
                    DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                    if (auditOrgs == null || auditOrgs.size() == 0) {
                        return null;
                    }
                    for (DynamicObject obj : auditOrgs) {
                        orgList.add(obj.getLong("org"));
                    }
                    filter.and("id", "in", orgList);
                }
                filter.and("fispurchase", "=", "1");
            } else if (guestbasedatano.equals("invoicetypeid")) {
                DynamicObjectCollection query = QueryServiceHelper.query("bd_invoicetype", "id,number,name,bd_applicationfield", new QFilter[]{new QFilter("bd_applicationfield.fbasedataId.number", "=", "PUR")});
                List<Long> ids = query.stream().map(x -> x.getLong("id")).collect(Collectors.toList());
                filter.and("id", "in", ids);
            } else if (guestbasedatano.equals("industry")) {
                //所属行业
                filter.and("group.number", "=", "companytrade");
            } else if ("bd_taxrate".equals(basedatabillid)) {
                // 基础设立-税率  较验是否是未禁用税率（有效期在当前服务器时间之后）
                filter.and("expdate", ">", TimeServiceHelper.now());
            }
        }
        if(qf != null){
            filter.and(qf);
        }

        DataSet dataset = null;
        DynamicObjectCollection query;
        try {
            Object startRowIndexstr = customParams.get("startrowindex");
            Object pageRowsstr = customParams.get("pagerows");
            if (startRowIndexstr != null && pageRowsstr != null) {
                int startRowIndex = Integer.parseInt(startRowIndexstr.toString());
                int pageRows = Integer.parseInt(pageRowsstr.toString());
                ORM orm = ORM.create();
                dataset = orm.queryDataSet(this.getClass().getName(),basedatabillid, selects, new QFilter[]{filter},null,startRowIndex,pageRows);
                query = orm.toPlainDynamicObjectCollection(dataset);
            } else {
                query = QueryServiceHelper.query(basedatabillid, selects, new QFilter[]{filter});
            }

        } finally {
           if(dataset != null){
                    dataset.close();
           }
        }

        return query;
    }

    /**
     * Mirrors the four-argument query's narrowing by source entity but returns 0 where that one
     * returns null; no paging keys are read, so every matching row is counted.
     */
    @Override
    public int queryBaseDataSourceCount(String basedatabillid, String selects, Map<String, Object> customParams, QFilter qf) {
        QFilter filter = new QFilter("enable", "=", "1");
        String bill = customParams.get("bill").toString();
        if (bill.equals("adm_supplierreg") || bill.equals("adm_companyinfo_register")) {
            if (basedatabillid.equals("bos_org")){
                //采购组织
                QFilter[] filters = new QFilter[] {
                        new QFilter("org.enable", "=", "1")
                };
                DynamicObjectCollection auditOrgs = QueryServiceHelper.query("srm_audit_org", "org", filters);
                if (auditOrgs == null || auditOrgs.size() == 0) {
                    return 0;
                }
                List<Long> orgList = new ArrayList<>();
                for (DynamicObject obj : auditOrgs) {
                    orgList.add(obj.getLong("org"));
                }
                filter.and("id", "in", orgList);
                filter.and("fispurchase", "=", "1");
            }else if(basedatabillid.equals("bd_invoicetype")){
                //发票类型
                DynamicObjectCollection query = QueryServiceHelper.query("bd_invoicetype", "id,number,name,bd_applicationfield", new QFilter[]{new QFilter("bd_applicationfield.fbasedataId.number", "=", "PUR")});
                List<Long> ids = query.stream().map(x -> x.getLong("id")).collect(Collectors.toList());
                filter.and("id", "in", ids);
            }else if(basedatabillid.equals("bos_assistantdata_detail")){
                //所属行业
                filter.and("group.number", "=", "companytrade");
            } else if ("bd_taxrate".equals(basedatabillid)) {
                // 基础设立-税率  较验是否是未禁用税率（有效期在当前服务器时间之后）
                filter.and("expdate", ">", TimeServiceHelper.now());
            }
        }
        if(qf != null){
            filter.and(qf);
        }
        ORM orm = ORM.create();
        return orm.count("guestquerycount",basedatabillid, selects, new QFilter[]{filter}, null);
    }
}
