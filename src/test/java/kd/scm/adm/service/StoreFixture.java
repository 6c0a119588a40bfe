/*
 * Test helpers for the store the service helpers read and write. reset empties each listed entity
 * and sets user 1001 under account acct, so every test starts from nothing. newObject and save
 * build and store objects from alternating field names and values. one fetches a single row by one
 * equals filter, and param builds the four-key registration map. printed captures what an action
 * writes to standard output while it runs.
 */
package kd.scm.adm.service;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Fills the platform stand-in's store for the tests, as the host would. */
public final class StoreFixture {

    /**
     * Only these entities are emptied by reset. Rows of any other entity carry over from test to
     * test.
     */
    private static final String[] TABLES = {"srm_user", "srm_supplierreg", "bos_user", "pur_supuser", "src_regexpert",
            "bd_bizpartner", "bd_supplier", "srm_srmhelp", "adm_samplenotify", "adm_questioncomp", "adm_examine",
            "adm_improve", "bos_org", "srm_audit_org", "adm_basedataconfig", "bd_invoicetype",
            "bos_assistantdata_detail", "bd_taxrate", "bos_bizpartneruser", "srm_blacklist", "srm_lifecycleparam",
            "srm_skyeyeconfig", "srm_qichachaconfig", "cloud_companyinfo"};

    /** Empties the store and sets the current user 1001. */
    public static void reset() {
        for (String table : TABLES) {
            // An empty filter array puts no condition on the rows, so no row is held back from the
            // delete.
            DeleteServiceHelper.delete(table, new QFilter[0]);
        }
        // The id is kept as text, but getCurrUserId parses it as a long, so it must stay numeric.
        RequestContext.get().setUserId("1001");
        RequestContext.get().setAccountId("acct");
    }

    /**
     * Names sit at even indexes and values at odd ones. An odd count such as ("number", "P1",
     * "name") indexes past the end and throws. A non-String name throws ClassCastException.
     */
    public static DynamicObject newObject(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return obj;
    }

    /**
     * The object passed to the save is the one returned, so callers read the saved id from it, as
     * again.get("id") does in the tests.
     */
    public static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject obj = newObject(entity, fieldValues);
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    /**
     * The selects are a comma-separated field list, and the filter is the single condition field =
     * value.
     */
    public static DynamicObject one(String entity, String selects, String field, Object value) {
        return QueryServiceHelper.queryOne(entity, selects, new QFilter[]{new QFilter(field, "=", value)});
    }

    /**
     * A null argument is kept as a null value under its key, which HashMap allows.
     */
    public static HashMap<String, String> param(String number, String name, String enterprise, String creditno) {
        HashMap<String, String> param = new HashMap<>();
        param.put("number", number);
        param.put("name", name);
        param.put("enterprise", enterprise);
        param.put("creditno", creditno);
        return param;
    }

    /** What the action printed on standard output: the SMS and mail stand-ins print there. */
    public static String printed(Runnable action) {
        // The original stream is kept so that finally can put it back even if the action throws.
        // Without this, later output would go into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Auto-flush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        // Bytes are decoded with the default charset, the same one the PrintStream used to encode
        // them.
        return buffer.toString();
    }
}
