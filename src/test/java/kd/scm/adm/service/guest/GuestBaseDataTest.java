/*
 * Tests GuestBaseDataUtil.query, which answers the rows of a guest bill field's source base data,
 * following the audited adm_basedataconfig entries for that bill. Each test resets the store and
 * then creates three orgs. P1 is purchasing and audited, S1 is audited but not purchasing, and P2
 * is purchasing but not audited, so by default only P1 is offered. The tests then save a
 * configuration and source rows. They check the returned numbers, the row count, paging, search,
 * configured plugins and the failure messages.
 */
package kd.scm.adm.service.guest;

import static kd.scm.adm.service.StoreFixture.newObject;
import static kd.scm.adm.service.StoreFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.adm.service.StoreFixture;
import kd.scm.common.constant.SupplierLifeCycleConstant;

class GuestBaseDataTest {

    /**
     * The registration bill that most tests configure and query.
     */
    private static final String REGISTER = "adm_companyinfo_register";

    private DynamicObject purchaseOrg;

    @BeforeEach
    void setUp() {
        // Reset comes first so that rows from the previous test do not change the results or
        // counts below.
        StoreFixture.reset();
        purchaseOrg = auditOrg("P1", "Purchasing One", "1");
        auditOrg("S1", "Sales One", "0");
        // P2 gets no srm_audit_org row, so the default org query leaves it out.
        save("bos_org", "number", "P2", "name", "Purchasing Two", "enable", "1", "fispurchase", "1");
    }

    /**
     * An enabled org plus an srm_audit_org row referencing it. A fispurchase of "1" marks a
     * purchasing org.
     */
    private static DynamicObject auditOrg(String number, String name, String fispurchase) {
        DynamicObject org = save("bos_org", "number", number, "name", name, "enable", "1", "fispurchase", fispurchase);
        save("srm_audit_org", "org", org);
        return org;
    }

    /** An audited guest base-data configuration of the bill, one entry per {field, source, selects, plugin}. */
    private static void configure(String bill, String billstatus, String[]... entries) {
        // The bill is linked through a saved bos_entityobject whose number is the bill. Only
        // configurations with status C take effect: the status A ones are ignored, as the last two
        // tests show.
        DynamicObject config = newObject("adm_basedataconfig", "billstatus", billstatus,
                "mainentity", save("bos_entityobject", "number", bill));
        // Each entry is {guest field, source entity, selects, plugin class or null}, and every
        // entry is saved as enabled.
        for (String[] entry : entries) {
            config.getDynamicObjectCollection("entryentity").add(newObject("entryentity", "guestbasedatano", entry[0],
                    "sourcebasedatano", entry[1], "selects", entry[2], "customdatasource", entry[3], "enable", "1"));
        }
        // The configuration is saved once, after all its entries are added, so the stored
        // configuration carries every entry.
        SaveServiceHelper.save(new DynamicObject[]{config});
    }

    /**
     * Parameters always carry the bill. Further keys and values alternate, for example
     * ("startrowindex", "1", "pagerows", "1").
     */
    private static Map<String, Object> params(String bill, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("bill", bill);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * The number of each returned row, in the order the rows came back.
     */
    private static List<String> numbers(GuestBaseDataUtil.Result result) {
        return result.getDatas().stream().map(row -> row.getString("number")).collect(Collectors.toList());
    }

    private static List<String> query(String bill, String field, Map<String, Object> params) {
        // Success is asserted first, with the result's message attached, so a failure shows why
        // the query failed.
        GuestBaseDataUtil.Result result = GuestBaseDataUtil.query(bill, field, params);
        assertEquals(true, result.getSuccess(), result.getMessage());
        return numbers(result);
    }

    /**
     * Searches for "One" in the given fields. The search uses searchtext plus one searchfields
     * map, whose fieldName lists the fields.
     */
    private static Map<String, Object> search(String... fields) {
        Map<String, Object> searchField = new HashMap<>();
        searchField.put("fieldName", Arrays.asList(fields));
        searchField.put("value", Collections.singletonList("One"));
        return params(REGISTER, "searchtext", "One", "searchfields", Collections.singletonList(searchField));
    }

    @Test
    void queryAnswersThePurchaseOrgsAmongTheAuditOrgs() {
        // S1 is audited but has fispurchase "0", and P2 is purchasing but unaudited, so P1 is the
        // only row and rowcount is 1.
        configure(REGISTER, "C", new String[]{"org", "bos_org", "id,number,name", null});

        GuestBaseDataUtil.Result result = GuestBaseDataUtil.query(REGISTER, "org", params(REGISTER));

        assertEquals(true, result.getSuccess());
        assertEquals(Collections.singletonList("P1"), numbers(result));
        assertEquals(1, result.getRowcount());
    }

    @Test
    void aQuitReRegistrationIsOfferedTheOrgsItLeft() {
        configure("adm_supplierreg", "C", new String[]{"org", "bos_org", "id,number", null});
        // P2's id becomes the org of the quit srm_supplierreg.
        DynamicObject quitOrg = QueryServiceHelper.queryOne("bos_org", "id", new QFilter[]{new QFilter("number", "=", "P2")});
        save("srm_supplierreg", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001",
                "supplier_status", SupplierLifeCycleConstant.SUPSTATUS_QUIT, "org", quitOrg.get("id"));
        // Both re-registrations share their name and credit code with the quit registration. The
        // one marked isquitregister is offered P2, the org it left. The one that is not marked
        // gets the default P1.
        DynamicObject again = save("adm_supplierreg", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001",
                "isquitregister", true);
        DynamicObject fresh = save("adm_supplierreg", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001",
                "isquitregister", false);

        assertEquals(Collections.singletonList("P2"), query("adm_supplierreg", "org", params("adm_supplierreg", "curbillid", again.get("id"))));
        assertEquals(Collections.singletonList("P1"), query("adm_supplierreg", "org", params("adm_supplierreg", "curbillid", fresh.get("id"))));
    }

    @Test
    void invoiceTypesIndustriesAndTaxRatesFollowTheirRules() {
        // One bill with three entries, each with its own source rule.
        configure(REGISTER, "C", new String[]{"invoicetypeid", "bd_invoicetype", "id,number", null},
                new String[]{"industry", "bos_assistantdata_detail", "id,number", null},
                new String[]{"taxrate", "bd_taxrate", "id,number", null});
        DynamicObject pur = save("bd_appfield", "number", "PUR");
        DynamicObject sal = save("bd_appfield", "number", "SAL");
        DynamicObject purchaseInvoice = newObject("bd_invoicetype", "number", "VAT", "enable", "1");
        purchaseInvoice.getDynamicObjectCollection("bd_applicationfield").add(newObject("bd_applicationfield", "fbasedataId", sal));
        // VAT lists the PUR application field after SAL, while SALES lists only SAL. Only VAT
        // comes back, so a type listing PUR among its fields is offered.
        purchaseInvoice.getDynamicObjectCollection("bd_applicationfield").add(newObject("bd_applicationfield", "fbasedataId", pur));
        DynamicObject salesInvoice = newObject("bd_invoicetype", "number", "SALES", "enable", "1");
        salesInvoice.getDynamicObjectCollection("bd_applicationfield").add(newObject("bd_applicationfield", "fbasedataId", sal));
        SaveServiceHelper.save(new DynamicObject[]{purchaseInvoice, salesInvoice});
        save("bos_assistantdata_detail", "number", "IT", "enable", "1", "group", save("bos_assistantdatagroup", "number", "companytrade"));
        // Only details in the companytrade group count as industries, so IT is offered and RED is
        // not.
        save("bos_assistantdata_detail", "number", "RED", "enable", "1", "group", save("bos_assistantdatagroup", "number", "colour"));
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        save("bd_taxrate", "number", "V13", "enable", "1", "expdate", new Date(System.currentTimeMillis() + day));
        // V13 expires tomorrow and V17 expired yesterday, so only V13 is offered.
        save("bd_taxrate", "number", "V17", "enable", "1", "expdate", new Date(System.currentTimeMillis() - day));

        assertEquals(Collections.singletonList("VAT"), query(REGISTER, "invoicetypeid", params(REGISTER)));
        assertEquals(Collections.singletonList("IT"), query(REGISTER, "industry", params(REGISTER)));
        assertEquals(Collections.singletonList("V13"), query(REGISTER, "taxrate", params(REGISTER)));
        // The default query service, called directly with a null filter, applies the same expiry
        // rule.
        assertEquals("V13", new GuestBaseDataDefaultQueryService().queryBaseDataSource("bd_taxrate", "id,number",
                params(REGISTER), null).stream().map(row -> row.getString("number")).collect(Collectors.joining(",")));
    }

    @Test
    void pagingLimitsTheRowsButNotTheCount() {
        configure(REGISTER, "C", new String[]{"org", "bos_org", "id,number", null});
        auditOrg("P3", "Purchasing Three", "1");
        // There are now three audited purchasing orgs, P1, P3 and P4. A startrowindex of 1 with
        // pagerows 1 skips P1 and returns P3 alone, while rowcount still counts all 3.
        auditOrg("P4", "Purchasing Four", "1");

        GuestBaseDataUtil.Result result = GuestBaseDataUtil.query(REGISTER, "org", params(REGISTER, "startrowindex", "1", "pagerows", "1"));

        assertEquals(Collections.singletonList("P3"), numbers(result));
        assertEquals(3, result.getRowcount());
    }

    @Test
    void theSearchUsesOnlyConfiguredSelectFields() {
        configure(REGISTER, "C", new String[]{"org", "bos_org", "id,number,name", null});
        // P3's only "One" is in remark, which the configured selects leave out, so only P1
        // matches, on its name "Purchasing One".
        save("srm_audit_org", "org", save("bos_org", "number", "P3", "name", "Purchasing Three", "remark", "One",
                "enable", "1", "fispurchase", "1"));

        assertEquals(Collections.singletonList("P1"), query(REGISTER, "org", search("name", "remark")));
    }

    @Test
    void getSearchFilterMatchesAnyNamedField() {
        // X1 has no audit row. The filter is applied straight to bos_org, so audit plays no part
        // here.
        save("bos_org", "number", "X1", "name", "Other", "remark", "One of many");

        QFilter filter = GuestBaseDataUtil.getSearchFilter(search("name", "remark"));

        List<String> numbers = QueryServiceHelper.query("bos_org", "number", new QFilter[]{filter}).stream()
                .map(row -> row.getString("number")).collect(Collectors.toList());
        // Any named field may match: P1 and S1 match on name and X1 on remark. P2 ("Purchasing
        // Two") does not match. The rows come back in the order they were saved.
        assertEquals(Arrays.asList("P1", "S1", "X1"), numbers);
    }

    @Test
    void aConfiguredPluginAnswersInstead() {
        // The org entry names AllRowsGuestBaseDataService, which skips the audit and purchasing
        // rules, so all three orgs come back. The missing entry names a class that cannot be
        // loaded, and its query fails.
        configure(REGISTER, "C", new String[]{"org", "bos_org", "id,number", AllRowsGuestBaseDataService.class.getName()},
                new String[]{"missing", "bos_org", "id,number", "kd.scm.adm.NoSuchService"});

        assertEquals(Arrays.asList("P1", "S1", "P2"), query(REGISTER, "org", params(REGISTER)));

        GuestBaseDataUtil.Result result = GuestBaseDataUtil.query(REGISTER, "missing", params(REGISTER));
        assertFalse(result.getSuccess());
        assertEquals("根据匿名基础资料配置插件未获取到实现类。", result.getMessage());
    }

    @Test
    void aMissingConfigurationAnswersAFailure() {
        configure(REGISTER, "A", new String[]{"org", "bos_org", "id,number", null});
        // Each field fails for its own reason. org exists only in the status A configuration,
        // industry has an empty source, and taxrate has empty selects.
        configure(REGISTER, "C", new String[]{"industry", "", "id,number", null}, new String[]{"taxrate", "bd_taxrate", "", null});

        // The industry message ends with a space, and assertEquals compares that too.
        String[][] fieldMessages = {{"org", "匿名基础资料配置中未配置匿名单据。"},
                {"industry", "匿名基础资料配置中未配置“industry”关联基础资料。 "},
                {"taxrate", "匿名基础资料配置中未配置“taxrate”查询字段。"}};
        for (String[] fieldMessage : fieldMessages) {
            GuestBaseDataUtil.Result result = GuestBaseDataUtil.query(REGISTER, fieldMessage[0], params(REGISTER));
            assertFalse(result.getSuccess());
            assertEquals(fieldMessage[1], result.getMessage());
        }
    }

    @Test
    void queryPbdBasedataconfigMapsGuestFieldsToTheirSources() {
        configure(REGISTER, "C", new String[]{"org", "bos_org", "id", null}, new String[]{"industry", "", "id", null});
        // An entry with an empty source maps to adm_listf7tpl. taxrate exists only in the status A
        // configuration, so it is absent from the map.
        configure(REGISTER, "A", new String[]{"taxrate", "bd_taxrate", "id", null});

        Map<String, String> sources = new AdmGuestBasedataService().queryPbdBasedataconfig(REGISTER);

        Map<String, String> expected = new HashMap<>();
        expected.put("org", "bos_org");
        expected.put("industry", "adm_listf7tpl");
        assertEquals(expected, sources);
    }
}
