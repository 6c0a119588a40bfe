/*
 * Seeds the records the supplier-portal services read, then calls each service once and prints
 * what comes back. It first sets user 1001 and an account on the request context. It then saves a
 * company record, an enabled purchasing org with its audit-org row, a business partner linked to
 * that user, the partner's supplier, one bill of each inquiry type and a guest base-data
 * configuration. After that it runs registration, the four to-do lists and a guest org lookup.
 * Seeding has to come first because every call queries these records. The helpers newObject and
 * save share one convention: field names and values alternate.
 */
package kd.scm.adm.example;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.adm.service.AdmInquiryService;
import kd.scm.adm.service.AdmUserRegistService;
import kd.scm.adm.service.AdmUserRegistServiceImp;
import kd.scm.adm.service.guest.GuestBaseDataUtil;

/**
 * Plays the host: sets the current user, saves the little configuration the jobs read, then calls
 * each service once as the supplier portal would and prints what comes back.
 */
public class PortalExample {

    public static void main(String[] args) {
        // This id must equal the user saved in the bos_bizpartneruser row below, because the to-do
        // lists keep only bills of the current user's business partners.
        RequestContext.get().setUserId("1001");
        RequestContext.get().setAccountId("example-account");

        // The name and credit code match the registration parameters further down, so company
        // checks that consult cloud_companyinfo find this pair.
        save("cloud_companyinfo", "name", "Example Tech Co., Ltd.", "societycreditcode", "91310000MA1EXAMPLE",
                "legalperson", "Li Lei", "address", "1 Example Road, Shanghai");
        // The org is enabled; the to-do tests show that bills in a disabled org are left out.
        DynamicObject org = save("bos_org", "number", "PUR01", "name", "Purchasing Org", "enable", "1", "fispurchase", "1");
        save("srm_audit_org", "org", org);
        DynamicObject partner = save("bd_bizpartner", "name", "Partner Co.", "societycreditcode", "91110000PARTNER01");
        DynamicObject supplier = save("bd_supplier", "name", "Partner Co.", "bizpartner", partner, "status", "C", "enable", "1");
        save("bos_bizpartneruser", "user", 1001L, "bizpartner", partner);
        // Each bill is saved in a state its list keeps: audited sample notice with confirm A,
        // saved questionnaire with lock A, audited examination with confirm A, audited improvement
        // with confirm C.
        save("adm_samplenotify", "billstatus", "C", "cfmstatus", "A", "org", org, "supplier", supplier);
        save("adm_questioncomp", "billstatus", "A", "lockstatus", "A", "org", org, "supplier", supplier);
        save("adm_examine", "billstatus", "C", "confirmstatus", "A", "org", org, "supplier", supplier);
        save("adm_improve", "billstatus", "C", "confirmstatus", "C", "org", org, "supplier", supplier);
        // The header is saved with an entity object that is itself saved inline. The entry row is
        // added afterwards and the whole object is saved again, so the stored configuration
        // includes the entry.
        DynamicObject config = save("adm_basedataconfig", "mainentity", save("bos_entityobject", "number", "adm_companyinfo_register"),
                "billstatus", "C");
        // The entry maps the guest field "org" to bos_org with columns id, number and name, which
        // the guest lookup at the end asks for.
        config.getDynamicObjectCollection("entryentity").add(newObject("entryentity", "guestbasedatano", "org", "sourcebasedatano", "bos_org",
                "selects", "id,number,name", "enable", "1"));
        SaveServiceHelper.save(new DynamicObject[]{config});

        // One parameter map serves all three calls, in this order. Submit saves an audited,
        // enabled srm_user, which the login-code request that follows depends on.
        AdmUserRegistService service = new AdmUserRegistServiceImp();
        HashMap<String, String> param = new HashMap<>();
        param.put("number", "13800138000");
        param.put("name", "Han Meimei");
        param.put("enterprise", "Example Tech Co., Ltd.");
        param.put("creditno", "91310000MA1EXAMPLE");
        System.out.println("registration code: " + service.getCode(param));
        System.out.println("registration: " + service.submit(param));
        System.out.println("login code: " + service.getRegisterLoginCode(param));

        AdmInquiryService inquiry = new AdmInquiryService();
        System.out.println("sample notices to confirm: " + inquiry.getSampleNotifyTodoInfos());
        System.out.println("questionnaires to answer: " + inquiry.getQuestionTodoInfos());
        System.out.println("examinations to confirm: " + inquiry.getExamineTodoInfos());
        System.out.println("improvements to confirm: " + inquiry.getImproveTodoInfos());

        Map<String, Object> customParams = new HashMap<>();
        customParams.put("bill", "adm_companyinfo_register");
        // The entity and field name passed here must match the configuration header and entry
        // saved above.
        GuestBaseDataUtil.Result orgs = GuestBaseDataUtil.query("adm_companyinfo_register", "org", customParams);
        // A null data list prints as empty text; otherwise only the first row's values are
        // printed.
        System.out.println("guest org lookup: success=" + orgs.getSuccess() + ", rows=" + orgs.getRowcount() + ", "
                + (orgs.getDatas() == null ? "" : orgs.getDatas().get(0).getValues()));
    }

    /**
     * Even positions in fieldValues hold field names and odd positions hold their values. An
     * odd-length array fails on the last name with an index error.
     */
    private static DynamicObject newObject(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return obj;
    }

    /**
     * The same object is returned after saving, so later rows can reference it and read the id the
     * save assigns.
     */
    private static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject obj = newObject(entity, fieldValues);
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }
}
