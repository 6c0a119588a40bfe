package kd.scm.adm.service;

import static kd.scm.adm.service.StoreFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class AdmInquiryServiceTest {

    private final AdmInquiryService service = new AdmInquiryService();

    private DynamicObject org;

    private DynamicObject supplier;

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        org = save("bos_org", "number", "O1", "enable", "1");
        DynamicObject partner = save("bd_bizpartner", "name", "Acme Ltd");
        supplier = save("bd_supplier", "name", "Acme Ltd", "bizpartner", partner);
        // This link ties user 1001 to the partner, so the lists find bills only while the request
        // user is 1001.
        save("bos_bizpartneruser", "user", 1001L, "bizpartner", partner);
    }

    private long bill(String entity, Object... fieldValues) {
        DynamicObject bill = StoreFixture.newObject(entity, fieldValues);
        bill.set("org", org);
        bill.set("supplier", supplier);
        SaveServiceHelper.save(new DynamicObject[]{bill});
        // The save assigns an id into the object, and the assertions compare that id with the ids
        // the service returns.
        return (Long) bill.get("id");
    }

    private Map<String, Set<Long>> todos() {
        Map<String, Set<Long>> todos = new HashMap<>();
        // Questionnaires are returned under "unLock"; the other three lists use "unConfirm".
        todos.put("samplenotify", service.getSampleNotifyTodoInfos().get("unConfirm"));
        todos.put("question", service.getQuestionTodoInfos().get("unLock"));
        todos.put("examine", service.getExamineTodoInfos().get("unConfirm"));
        todos.put("improve", service.getImproveTodoInfos().get("unConfirm"));
        return todos;
    }

    @Test
    void eachListHoldsTheBillsAwaitingTheSupplier() {
        // Each entity gets one bill in a kept state and one that differs by a single status:
        // sample notices need billstatus C with confirm A, questionnaires billstatus A with lock
        // A, and examinations billstatus C with confirm A.
        long sample = bill("adm_samplenotify", "billstatus", "C", "cfmstatus", "A");
        bill("adm_samplenotify", "billstatus", "A", "cfmstatus", "A");
        long question = bill("adm_questioncomp", "billstatus", "A", "lockstatus", "A");
        bill("adm_questioncomp", "billstatus", "A", "lockstatus", "B");
        long examine = bill("adm_examine", "billstatus", "C", "confirmstatus", "A");
        bill("adm_examine", "billstatus", "C", "confirmstatus", "B");
        // Improvements keep both unconfirmed (A) and rejected (C) audited bills; the unaudited one
        // with confirm C is left out.
        long unconfirmed = bill("adm_improve", "billstatus", "C", "confirmstatus", "A");
        long rejected = bill("adm_improve", "billstatus", "C", "confirmstatus", "C");
        bill("adm_improve", "billstatus", "A", "confirmstatus", "C");

        Map<String, Set<Long>> todos = todos();

        assertEquals(Collections.singleton(sample), todos.get("samplenotify"));
        assertEquals(Collections.singleton(question), todos.get("question"));
        assertEquals(Collections.singleton(examine), todos.get("examine"));
        assertEquals(new HashSet<>(Arrays.asList(unconfirmed, rejected)), todos.get("improve"));
    }

    @Test
    void theListsHoldOnlyThePartnersBillsInOrgsTheUserMaySee() {
        long mine = bill("adm_examine", "billstatus", "C", "confirmstatus", "A");
        // The same org's bill for another partner's supplier must not appear.
        DynamicObject otherSupplier = save("bd_supplier", "bizpartner", save("bd_bizpartner", "name", "Other"));
        save("adm_examine", "billstatus", "C", "confirmstatus", "A", "org", org, "supplier", otherSupplier);
        // A disabled org excludes the bill even though its supplier belongs to the user's partner.
        DynamicObject disabledOrg = save("bos_org", "number", "O2", "enable", "0");
        save("adm_examine", "billstatus", "C", "confirmstatus", "A", "org", disabledOrg, "supplier", supplier);
        assertEquals(Collections.singleton(mine), service.getExamineTodoInfos().get("unConfirm"));

        // User 1002 has no partner link, so the same data gives an empty set.
        RequestContext.get().setUserId("1002");
        assertEquals(Collections.emptySet(), service.getExamineTodoInfos().get("unConfirm"));

        RequestContext.get().setUserId("1001");
        // Disabling the org after its bill was saved also empties the list, so the org's enable
        // flag is checked when the list is queried.
        org.set("enable", "0");
        SaveServiceHelper.save(new DynamicObject[]{org});
        assertEquals(Collections.emptySet(), service.getExamineTodoInfos().get("unConfirm"));
    }
}
