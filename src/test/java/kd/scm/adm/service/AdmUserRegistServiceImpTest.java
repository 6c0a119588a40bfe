/*
 * Exercises registration through AdmUserRegistService: the agreement lookup, getCode's validation
 * and choice of channel, and the records submit saves. Each test starts from a reset store and
 * seeds only the records a rule reads. The refusal helper calls getCode, asserts failure and
 * returns errormsg so the test can match text. The printed helper captures console output, where
 * the tests find the SMS or email text and the code inside it.
 */
package kd.scm.adm.service;

import static kd.scm.adm.service.StoreFixture.one;
import static kd.scm.adm.service.StoreFixture.param;
import static kd.scm.adm.service.StoreFixture.printed;
import static kd.scm.adm.service.StoreFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.adm.service.opp.AdmRegistUserSubmitService;
import kd.scm.adm.service.valid.AdmRegistValid;
import kd.scm.common.constant.SupplierLifeCycleConstant;

class AdmUserRegistServiceImpTest {

    private static final String PHONE = "13912345678";

    private final AdmUserRegistService service = new AdmUserRegistServiceImp();

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
    }

    /**
     * Name, company and credit code are fixed, so tests vary only the account; the arguments of
     * param are in the order number, name, enterprise, creditno.
     */
    private HashMap<String, String> company(String number) {
        return param(number, "Zhang San", "Acme Ltd", "91330000ACME0001");
    }

    private String refusal(HashMap<String, String> param) {
        Map<String, Object> result = service.getCode(param);
        // Comparing with the boolean false means a missing success key also fails the test.
        assertEquals(false, result.get("success"));
        return result.get("errormsg").toString();
    }

    @Test
    void agreementIsTheAuditedEnabledUserAgreement() {
        // With no srm_srmhelp rows, reading the agreement is not forced and the content map is
        // empty.
        assertFalse(service.isForceReadAgreement());
        assertTrue(new AdmUserRegistServiceImp().getAgreementContent().isEmpty());

        // The draft differs from the audited record only in billstatus, so the assertions below
        // show that billstatus C is required. The audited record supplies the name, the content
        // and its id as attachment.
        save("srm_srmhelp", "biztype", "2", "billstatus", "A", "status", "1", "necessaryreg", true, "name", "Draft");
        DynamicObject agreement = save("srm_srmhelp", "biztype", "2", "billstatus", "C", "status", "1",
                "necessaryreg", true, "name", "User agreement", "content", "Be fair.");

        assertTrue(service.isForceReadAgreement());
        HashMap<String, Object> content = new AdmUserRegistServiceImp().getAgreementContent();
        assertEquals("User agreement", content.get("name"));
        assertEquals("Be fair.", content.get("content"));
        assertEquals(agreement.get("id"), content.get("attachment"));
    }

    @Test
    void getCodeSendsTheCodeBySms() {
        // A one-element array lets the lambda passed to printed hand back the result, since a
        // lambda cannot assign a local variable.
        Map<String, Object>[] result = new Map[1];
        String sms = printed(() -> result[0] = service.getCode(company(PHONE)));

        assertEquals(true, result[0].get("success"));
        String code = (String) result[0].get("verificationCode");
        // The code is six digits and must appear directly after the SMS prefix in the printed
        // text.
        assertTrue(code.matches("\\d{6}"));
        assertTrue(sms.startsWith("SMS to " + PHONE + ": 验证码：" + code), sms);
    }

    @Test
    void getCodeChoosesTheChannelByTheNumber() {
        Map<String, Object>[] result = new Map[1];
        // An email-style account is sent by email, with the code somewhere in the body.
        String mail = printed(() -> result[0] = service.getCode(company("zhang@acme.example")));
        assertTrue(mail.startsWith("Email to zhang@acme.example: ") && mail.contains("" + result[0].get("verificationCode")));

        // A +86 prefix is removed, so the SMS is addressed to the bare number.
        String sms = printed(() -> result[0] = service.getCode(company("+86" + PHONE)));
        assertTrue(sms.startsWith("SMS to " + PHONE + ": 验证码：" + result[0].get("verificationCode")), sms);

        // An account that is neither a phone number nor an email address is refused with the
        // account-format message.
        assertEquals("“账号”格式不正确，请重新输入。", refusal(company("not a number")));
    }

    @Test
    void getCodeRefusesMissingFieldsAndTheAdministrator() {
        // All four problems come back in one message, so errors are collected rather than stopping
        // at the first. Blank strings count as missing, and the administrator name is refused.
        String message = refusal(param(" ", "administrator", "", " "));
        assertTrue(message.contains("不能注册用户名为“administrator”的用户。"), message);
        assertTrue(message.contains("请填写手机号/邮箱。"), message);
        assertTrue(message.contains("企业名称不允许为空。"), message);
        assertTrue(message.contains("信用代码不允许为空。"), message);

        assertTrue(refusal(param(PHONE, " ", "Acme Ltd", "91330000ACME0001")).contains("请填写正确的姓名。"));

        // A map without the number key is refused like a blank number, and
        // AdmRegistUserSubmitService answers such a map with an empty map.
        HashMap<String, String> noNumber = company(PHONE);
        noNumber.remove("number");
        assertTrue(refusal(noNumber).contains("请填写手机号/邮箱。"));
        assertTrue(new AdmRegistUserSubmitService().submit(noNumber).isEmpty());
    }

    @Test
    void getCodeRefusesANumberInUse() {
        // An enabled formal supplier user over a bos_user with this phone blocks the number as
        // already approved.
        DynamicObject user = save("bos_user", "phone", PHONE, "enable", "1");
        save("pur_supuser", "user", user, "enable", "1");
        assertTrue(refusal(company(PHONE)).contains("已审批通过"));

        StoreFixture.reset();
        // A sourcing-expert record with this telephone blocks the number. Adding a bos_user that
        // has the number as its email, with no pur_supuser, leaves the same message.
        save("src_regexpert", "telephone", PHONE);
        assertTrue(refusal(company(PHONE)).contains("已在寻源专家资料中存在"));
        save("bos_user", "email", PHONE, "enable", "1");
        assertTrue(refusal(company(PHONE)).contains("已在寻源专家资料中存在"));

        StoreFixture.reset();
        // An existing srm_user with the number is refused as a duplicate registration.
        save("srm_user", "number", PHONE, "enable", "1");
        assertTrue(refusal(company(PHONE)).contains("已注册，不允许重复注册。"));

        // Each audit status of an origin "1" registration gets its own guidance: C asks the user
        // to contact the buyer, D reports rejection, and A points to the progress query.
        String[][] statusMessages = {{"C", "请联系采购方开通供应商用户"}, {"D", "您的注册已被驳回"}, {"A", "注册进度查询"}};
        for (String[] statusMessage : statusMessages) {
            StoreFixture.reset();
            save("srm_supplierreg", "phone", PHONE, "auditstatus", statusMessage[0], "origin", "1");
            assertTrue(refusal(company(PHONE)).contains(statusMessage[1]), statusMessage[0]);
        }
        // The store is not reset here, so an origin "2" registration sits alongside the pending
        // one; the message then ends with the plain duplicate text.
        save("srm_supplierreg", "phone", PHONE, "auditstatus", "A", "origin", "2");
        assertTrue(refusal(company(PHONE)).endsWith("已注册，不允许重复注册。"));
    }

    @Test
    void getCodeRefusesTakenOrBlacklistedCompanies() {
        // A user with a different number but the same company name blocks the company name.
        save("srm_user", "number", "13000000000", "enterprise", "Acme Ltd", "enable", "1");
        assertTrue(refusal(company(PHONE)).contains("企业名称(Acme Ltd)已注册"));

        StoreFixture.reset();
        // A registration that shares only the credit code blocks on the credit code.
        save("srm_supplierreg", "phone", "13000000000", "name", "Other", "societycreditcode", "91330000ACME0001");
        assertTrue(refusal(company(PHONE)).contains("信用代码(91330000ACME0001) 已注册"));

        StoreFixture.reset();
        // An audited, enabled supplier record with the name blocks the name as well.
        save("bd_supplier", "name", "Acme Ltd", "status", "C", "enable", "1");
        assertTrue(refusal(company(PHONE)).contains("企业名称(Acme Ltd)已注册"));

        StoreFixture.reset();
        // A supplier in status A does not block, and a partner record with the same name and code
        // does not either.
        save("bd_bizpartner", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001");
        save("bd_supplier", "name", "Acme Ltd", "status", "A", "enable", "1");
        assertEquals(true, service.getCode(company(PHONE)).get("success"));

        // Blacklisting by name, then also by credit code: the message lists each matched item,
        // name first.
        save("srm_blacklist", "name", "Acme Ltd", "enable", "1");
        assertEquals("企业名称(Acme Ltd) 状态异常，请联系采购方。", refusal(company(PHONE)));
        save("srm_blacklist", "societycreditcode", "91330000ACME0001", "enable", "1");
        assertEquals("企业名称(Acme Ltd)、信用代码(91330000ACME0001) 状态异常，请联系采购方。", refusal(company(PHONE)));
    }

    @Test
    void aQuitRegistrationFreesTheCompanyOnlyUnderLifeCycleManagement() {
        DynamicObject org = save("bos_org", "number", "O1", "enable", "1");
        save("srm_supplierreg", "phone", "13000000000", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001",
                "enable", "1", "supplier_status", SupplierLifeCycleConstant.SUPSTATUS_QUIT, "org", org);
        // A registration with supplier_status quit still blocks the name while no enabled
        // srm_lifecycleparam row exists.
        assertTrue(refusal(company(PHONE)).contains("企业名称(Acme Ltd)已注册"));

        // Once lifecycle management is enabled, the quit registration no longer blocks, and the
        // new registration is saved with isquitregister true.
        save("srm_lifecycleparam", "enable", "1");
        assertEquals(true, service.getCode(company(PHONE)).get("success"));
        assertEquals(true, service.submit(company(PHONE)).get("success"));
        assertEquals(true, one("srm_supplierreg", "isquitregister", "phone", PHONE).getBoolean("isquitregister"));
    }

    @Test
    void companyVerificationAsksSkyEyeElseQiChaCha() {
        // The same refusal text is expected under either configuration.
        String refused = "“企业名称-统一社会信用代码”天眼查校验没有通过，请填写正确有效的信息。";
        // With srm_qichachaconfig enabled, a company missing from cloud_companyinfo is refused; it
        // passes once its name and credit code are stored there.
        save("srm_qichachaconfig", "enable", "1");
        assertEquals(refused, refusal(company(PHONE)));
        save("cloud_companyinfo", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001");
        assertEquals(true, service.getCode(company(PHONE)).get("success"));

        // With srm_skyeyeconfig also enabled, a credit code that does not match the stored company
        // is refused.
        save("srm_skyeyeconfig", "enable", "1");
        assertEquals(refused, refusal(param(PHONE, "Zhang San", "Acme Ltd", "91330000WRONG")));
    }

    @Test
    void submitSavesTheUserAndTheSupplierRegistration() {
        // The stored legal person is expected to be copied into the registration's
        // artificialperson field.
        save("cloud_companyinfo", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001", "legalperson", "Wang Wu");

        // The account is stored without its +86 prefix, which is why the records below are looked
        // up by the bare number.
        HashMap<String, Object> result = service.submit(company("+86" + PHONE));

        assertEquals(true, result.get("success"));
        assertEquals("http://localhost:8080/kingdee/pur/srmmainpage/srmmainpage.html?userId=guest&accountId=acct#/",
                result.get("url").toString());
        DynamicObject user = one("srm_user", "enterprise,creditno,status,enable,supplierregid", "number", PHONE);
        DynamicObject reg = one("srm_supplierreg", "id,name,societycreditcode,linkman,auditstatus,supplier_status,"
                + "isquitregister,artificialperson,remark,entry_link.mobile1,entry_link.isdefault_link", "phone", PHONE);
        // All the user fields are compared at once. The user is saved audited (C) and enabled, and
        // its supplierregid holds the new registration's id.
        assertEquals("Acme Ltd|91330000ACME0001|C|1|" + reg.get("id"), user.getString("enterprise") + "|"
                + user.getString("creditno") + "|" + user.getString("status") + "|" + user.getString("enable") + "|"
                + user.getString("supplierregid"));
        // The registration starts pending (A) with supplier_status register and is not a quit
        // re-registration. It takes its remark from the contact's name, and its default contact
        // entry carries the mobile number.
        assertEquals("Acme Ltd|91330000ACME0001|Zhang San|A|register|false|Wang Wu|registered by Zhang San|" + PHONE + "|true",
                String.join("|", reg.getString("name"), reg.getString("societycreditcode"), reg.getString("linkman"),
                        reg.getString("auditstatus"), reg.getString("supplier_status"), reg.getString("isquitregister"),
                        reg.getString("artificialperson"), reg.getString("remark"), reg.getString("entry_link.mobile1"),
                        reg.getString("entry_link.isdefault_link")));

        // A second submit with the same number fails, and the saved company now blocks other
        // numbers by name and by credit code.
        assertEquals(false, service.submit(company(PHONE)).get("success"));
        assertTrue(refusal(company("13000000000")).contains("企业名称(Acme Ltd)已注册"));
        assertTrue(refusal(param("13000000000", "Li Si", "Other Ltd", "91330000ACME0001")).contains("信用代码(91330000ACME0001) 已注册"));
    }

    @Test
    void submitKeepsTheContactByItsKindAndDropsAnUnusableNumber() {
        // An email account is stored in the contact entry's email field.
        assertEquals(true, service.submit(company("zhang@acme.example")).get("success"));
        assertEquals("zhang@acme.example", one("srm_supplierreg", "entry_link.email1", "phone", "zhang@acme.example")
                .getString("entry_link.email1"));

        StoreFixture.reset();
        // An unusable account fails with the phone-parsing error and leaves neither a user nor a
        // registration behind.
        HashMap<String, Object> result = service.submit(company("abc"));
        assertEquals(false, result.get("success"));
        assertEquals("Invalid phone number: abc", result.get("errormsg"));
        assertNull(one("srm_user", "id", "number", "abc"));
        assertNull(one("srm_supplierreg", "id", "phone", "abc"));
    }

    @Test
    void getCreditnoAnswersTheRegisteredCode() {
        save("cloud_companyinfo", "name", "Acme Ltd", "societycreditcode", "91330000ACME0001");
        // getCreditno finds the company name in cloud_companyinfo and answers null for an unknown
        // name.
        assertEquals("91330000ACME0001", new AdmRegistValid().getCreditno("Acme Ltd"));
        assertNull(new AdmRegistValid().getCreditno("Unknown Ltd"));
    }
}
