/*
 * Checks getRegisterLoginCode, which sends a login code only to an account that passes every
 * check. The number helper fills in only the account and leaves name, company and credit code
 * null. The refusal helper asserts failure and returns the message. The first test registers
 * through submit and then expects the login SMS. The second adds records one at a time so that
 * each check's message can be seen.
 */
package kd.scm.adm.service;

import static kd.scm.adm.service.StoreFixture.param;
import static kd.scm.adm.service.StoreFixture.printed;
import static kd.scm.adm.service.StoreFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class RegisterLoginCodeTest {

    private static final String PHONE = "13912345678";

    private final AdmUserRegistService service = new AdmUserRegistServiceImp();

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
    }

    private static HashMap<String, String> number(String number) {
        return param(number, null, null, null);
    }

    private String refusal(String number) {
        Map<String, Object> result = service.getRegisterLoginCode(number(number));
        assertEquals(false, result.get("success"));
        return result.get("errormsg").toString();
    }

    @Test
    void aRegisteredSupplierGetsALoginCode() {
        assertEquals(true, service.submit(param(PHONE, "Zhang San", "Acme Ltd", "91330000ACME0001")).get("success"));

        Map<String, Object>[] result = new Map[1];
        // The +86 prefix is removed, and the SMS continues from the code into the login notice.
        String sms = printed(() -> result[0] = service.getRegisterLoginCode(number("+86" + PHONE)));

        assertEquals(true, result[0].get("success"));
        assertTrue(sms.startsWith("SMS to " + PHONE + ": 验证码：" + result[0].get("verificationCode") + "。您正在使用短信验证码登录功能"), sms);
    }

    @Test
    void theLoginCodeIsRefusedUnlessTheUserMayLogIn() {
        // Blank and absent accounts both get the fill-in message.
        assertEquals("请填写手机号/邮箱。", refusal(" "));
        assertEquals("请填写手机号/邮箱。", refusal(null));
        // An approved formal supplier user is told to press the login button instead.
        DynamicObject bosUser = save("bos_user", "email", "zhang@acme.example", "enable", "1");
        save("pur_supuser", "user", bosUser, "enable", "1");
        assertEquals("此账号已审批通过，请点击“登录”按钮进入系统。", refusal("zhang@acme.example"));

        // Without an srm_user the account is reported missing. Each saved change then clears one
        // check and exposes the next: disabled, not yet audited, and no enabled registration.
        assertEquals("获取验证码失败，当前用户不存在或已被删除。", refusal(PHONE));
        DynamicObject user = save("srm_user", "number", PHONE, "enable", "0", "status", "C");
        assertEquals("当前用户已经被禁用，不能再登录。", refusal(PHONE));
        user.set("enable", "1");
        user.set("status", "A");
        SaveServiceHelper.save(new DynamicObject[]{user});
        assertEquals("当前用户还未经过采购方审核，暂时不能登录。", refusal(PHONE));
        user.set("status", "C");
        SaveServiceHelper.save(new DynamicObject[]{user});
        String noRegistration = "没有找到手机号/邮箱号为：" + PHONE + "且未被禁用的企业注册资料。";
        assertEquals(noRegistration, refusal(PHONE));
        // A disabled registration does not count, so the message stays the same.
        save("srm_supplierreg", "phone", PHONE, "enable", "0");
        assertEquals(noRegistration, refusal(PHONE));

        // Even with an enabled, audited user and an enabled registration, an account that is
        // neither a phone number nor an email address is refused on format.
        save("srm_user", "number", "abc", "enable", "1", "status", "C");
        save("srm_supplierreg", "phone", "abc", "enable", "1");
        assertEquals("“账号”格式不正确，请重新输入。", refusal("abc"));
    }
}
