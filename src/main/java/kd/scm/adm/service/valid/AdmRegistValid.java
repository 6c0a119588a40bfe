/*
 * Validates a supplier self-registration form and generates and sends the verification code used
 * during registration. validateInfo is the entry point: it checks the name, then the phone/email
 * account against several user and registration tables, then a blocklist of company names and
 * credit codes, then duplicate company name and credit code checks, and finally an external
 * company-registry lookup. Each check appends a localized message to the shared StringBuilder and
 * passes a running Boolean along, so earlier failures can carry into later calls. Which duplicate
 * checks run depends on whether supplier lifecycle management is enabled.
 */
package kd.scm.adm.service.valid;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.MessageUtils;
import kd.bos.message.api.EmailInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.util.PhoneValidator;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.scm.common.cloudkingdee.CloudDataUtils;
import kd.scm.common.cloudkingdee.CompanyInfo;
import kd.scm.common.skyeye.QiChaChaApiUtil;
import kd.scm.common.skyeye.SkyEyeApiUtil;
import kd.scm.common.skyeye.config.QiChaChaConfig;
import kd.scm.common.skyeye.config.SkyEyeConfig;
import kd.scm.common.util.QueryRecordUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.common.util.SupplierLifeCycleManagerUtil;

/**
 * @Description 注册校验类
 */
public class AdmRegistValid {

    /**
     * Logger used by the account-format check and the lifecycle-aware company name check.
     */
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * 基本信息校验(共性、特殊)
     */
    public Boolean validateInfo(HashMap<String, String> param, StringBuilder result) {
        // Every key is optional. A missing enterprise, creditno or name is read as null, and the
        // checks below report it as empty.
        String enterprise = param.get("enterprise");
        String creditno = param.get("creditno");
        String name = param.get("name");
        String number = null;
        Boolean isSucced = true;
        // A missing or blank number leaves number null, which validNumber reports as missing.
        if (StringUtils.isNotBlank(param.get("number"))) {
            number = param.get("number");
            // Strips a leading country prefix from a 14-character account, for example
            // "+8613812345678" becomes "13812345678". substring(3, 14) always drops the first
            // three characters, so it assumes the "+86" is at the start.
            if (number.contains("+86") && number.length() == 14) {
                number = number.substring(3, 14);
            }
        }
        // A failed name check only clears isSucced. That flag is then passed into validNumber and
        // the duplicate checks, which is how it reaches the final result.
        if (name == null || name.trim().equals("")) {
            result.append(ResManager.loadKDString("请填写正确的姓名。", "AdmRegisterPlugin_12", "scm-adm-formplugin"));
            result.append("\n");
            isSucced = false;
        }
        // Exact, case-sensitive match, so "Administrator" is not rejected here. Unlike the name
        // message, this message is appended without a trailing newline.
        if (StringUtils.equals("administrator", name)) {
            result.append(ResManager.loadKDString("不能注册用户名为“administrator”的用户。", "AdmRegisterPlugin_033", "scm-adm-formplugin"));
            isSucced = false;
        }
        // 校验手机号编码
        isSucced = validNumber(number, result, isSucced);

        // Chooses between the lifecycle-aware overloads, which skip duplicate checks for companies
        // with quit or invalid organisations, and the plain overloads.
        boolean supplierlifecycle = SupplierLifeCycleManagerUtil.isEnableSupplierLifeCycleManager();
        boolean validEnterprise = true;
        boolean validCreditno = true;
        boolean validSkyeye = true;
        boolean isBlackEnterpirse = false;
        boolean isBlackCreditno = false;

        // 存在不允许注册企业名称、社会信用代码的数据
        if (StringUtils.isNotBlank(enterprise) && SrmCommonUtil.isBlackEnterpirse(0L, null, enterprise)) {
            // Blocklist lookup by name only. The call passes 0L and a null credit code.
            isBlackEnterpirse = true;

        }
        // Blocklist lookup by credit code only. The call passes 0L and a null name.
        if (StringUtils.isNotBlank(creditno) && SrmCommonUtil.isBlackEnterpirse(0L, creditno, null)) {
            isBlackCreditno = true;
        }
        // If both the name and the code are blocklisted, one combined message is written instead
        // of two separate ones.
        if (isBlackEnterpirse && isBlackCreditno) {
            result.append(ResManager.loadResFormat("企业名称(%1)、信用代码(%2) 状态异常，请联系采购方。", "AdmRegisterPlugin_13",
                    "scm-adm-formplugin", enterprise, creditno));
        } else {
            if (isBlackEnterpirse) {
                result.append(ResManager.loadResFormat("企业名称(%1) 状态异常，请联系采购方。", "AdmRegisterPlugin_4",
                        "scm-adm-formplugin", enterprise));
            }
            if (isBlackCreditno) {
                result.append(ResManager.loadResFormat("信用代码(%1) 状态异常，请联系采购方。", "AdmRegisterPlugin_8",
                        "scm-adm-formplugin", creditno));
            }
        }
        // Duplicate checks are skipped for blocklisted input. The blocklist result alone already
        // forces the final return to false.
        if (!isBlackEnterpirse && !isBlackCreditno) {
            if (supplierlifecycle) {
                validEnterprise = validEnterprise(enterprise, creditno, result, number, isSucced);
                validCreditno = validCreditno(enterprise, creditno, result, isSucced);
            } else {
                validEnterprise = validEnterprise(enterprise, result, number, isSucced);
                validCreditno = validCreditno(creditno, result, isSucced);
            }
        }
        // The registry lookup runs even when the input is blocklisted. It receives the isSucced
        // carried over from the name and account checks.
        validSkyeye = validSkyEye(enterprise, creditno, result, isSucced);
        // isSucced is not in this expression. It affects the result only through what
        // validEnterprise, validCreditno and validSkyEye return.
        return validEnterprise && validCreditno && validSkyeye && !isBlackEnterpirse && !isBlackCreditno;
    }

    /**
     * 验证码的生成以及发送手机短信验证码、邮箱验证码
     */
    public HashMap<String, Object> getCodeAndSendMsg(String account, String fun) {
        // The map gets a "code" entry only when a message was actually sent. If the account is
        // neither a phone number nor an email address, the map comes back empty.
        HashMap<String, Object> result = new HashMap<>(2);
        // Both templates below embed the same code, so the SMS and email variants carry an
        // identical value.
        String randomStr = createRandNum();
        String msg = ResManager.loadResFormat(
                "验证码：%1。您正在使用短信验证码%2功能，该验证码仅用于身份验证，请勿泄露给他人使用。",
                "AdmCommonUtils_0", "scm-adm-common", randomStr, fun);
        String emailmsg = ResManager.loadResFormat(
                "验证码：%1。您正在使用邮箱验证码%2功能，该验证码仅用于身份验证，请勿泄露给他人使用。",
                "AdmCommonUtils_1", "scm-adm-common", randomStr, fun);
        // Same "+86" stripping as validateInfo, so the account is normalized the same way in both
        // places.
        if (StringUtils.isNotBlank(account) && account.contains("+86") && account.length() == 14) {
            account = account.substring(3, 14);
        }
        // Either StringUtils' phone check or the PhoneValidator-based isPhone can accept the
        // account as a phone number. Email is tried only if both reject it.
        if (StringUtils.isPhoneNumberValid(account) || (Boolean) isPhone(account).get("succed")) {
            MessageUtils.sendMessage(account, msg);
            result.put("code", randomStr);
        } else if (StringUtils.isEmail(account)) {
            // Plain-text email to a single receiver, with the purpose (fun) placed in both the
            // title and the body.
            EmailInfo emailInfo = new EmailInfo();
            emailInfo.setContentMimeType("TEXT");
            List<String> receivers = new ArrayList<>();
            receivers.add(account);
            emailInfo.setReceiver(receivers);
            emailInfo.setTitle(ResManager.loadResFormat("邮箱%1验证码", "AdmCommonUtils_7", "scm-adm-common", fun));
            emailInfo.setContent(emailmsg);
            MessageServiceHelper.sendEmail(emailInfo);
            result.put("code", randomStr);
        }
        // The caller compares the returned code with what the user types. Nothing is stored here.
        return result;
    }

    // 天眼查校验
    public Boolean validSkyEye(String enterprise, String creditno, StringBuilder result, Boolean isSucced) {
        // 1、开启天眼查接口
        // 2、验证：企业名、信用代码
        DynamicObject skyEyeDyo = SkyEyeConfig.getSkyEyeConfig();
        // A SkyEye configuration takes precedence, and QiChaCha is consulted only when none
        // exists. With neither configured, isSucced is returned unchanged.
        if (null != skyEyeDyo) {
            if (!SkyEyeApiUtil.verifySupplier(enterprise, creditno)) {
                result.append(ResManager.loadKDString("“企业名称-统一社会信用代码”天眼查校验没有通过，请填写正确有效的信息。",
                        "AdmRegisterPlugin_21", "scm-adm-formplugin"));
                isSucced = false;
            }
        } else {
            DynamicObject qiChaChaDyo = QiChaChaConfig.getQiChaChaConfig();
            if (null != qiChaChaDyo) {
                // Same failure message as the SkyEye branch, so the user cannot tell which
                // provider rejected the pair.
                if (!QiChaChaApiUtil.verifySupplier(enterprise, creditno)) {
                    result.append(ResManager.loadKDString("“企业名称-统一社会信用代码”天眼查校验没有通过，请填写正确有效的信息。",
                            "AdmRegisterPlugin_21", "scm-adm-formplugin"));
                    isSucced = false;
                }
            }
        }
        return isSucced;
    }

    // 校验手机号码
    public Boolean validNumber(String number, StringBuilder result, Boolean isSucced) {
        // An empty account fails at once, without the table lookups. A blank account was already
        // turned into null by validateInfo.
        if (number == null || number.trim().equals("")) {
            result.append(ResManager.loadKDString("请填写手机号/邮箱。", "AdmRegisterPlugin_9", "scm-adm-formplugin"));
            return false;
        }
        List<String> bosUser = new ArrayList<>();
        // bos_user is matched on either phone or email, limited to enabled users.
        QFilter bosUserQf = new QFilter("phone", "=", number).or("email", "=", number).and(new QFilter("enable", "=", "1"));
        // Only whether each list is empty matters. The collected column values are never read.
        getRegisterNumberRepeatData(bosUser, bosUserQf, "bos_user", "id,phone", "phone");

        List<String> srmUser = new ArrayList<>();
        QFilter srmUserQf = new QFilter("enable", "=", "1").and("number", "=", number);
        getRegisterNumberRepeatData(srmUser, srmUserQf, "srm_user", "id,number", "number");

        List<String> srmSupplierReg = new ArrayList<>();
        // Registration records are matched on phone alone, with no enable filter, so any status
        // counts.
        QFilter srmSupplierRegQf = new QFilter("phone", "=", number);
        getRegisterNumberRepeatData(srmSupplierReg, srmSupplierRegQf, "srm_supplierreg", "id,number", "number");

        List<String> purSupUser = new ArrayList<>();
        // pur_supuser is matched through its linked user's phone or email, limited to enabled
        // rows.
        QFilter purSupUserQf = new QFilter("user.phone", "=", number).or("user.email", "=", number).and(new QFilter("enable", "=", "1"));
        getRegisterNumberRepeatData(purSupUser, purSupUserQf, "pur_supuser", "id,number", "number");

        List<String> srcRegexpert = new ArrayList<>();
        // Sourcing-expert records are matched on telephone or email.
        QFilter srcRegexpertQf = new QFilter("telephone", "=", number).or("email", "=", number);
        getRegisterNumberRepeatData(srcRegexpert, srcRegexpertQf, "src_regexpert", "id,number", "number");

        // A match in src_regexpert blocks too: such an account cannot register as a supplier user.
        if (bosUser.isEmpty() && purSupUser.isEmpty() && srmSupplierReg.isEmpty() && srmUser.isEmpty() && srcRegexpert.isEmpty()) {
            return isSucced;
        }
        // 注册审核通过：根据手机号查询 bos_user，有数据，代表完全注册成功
        if (!bosUser.isEmpty() && !purSupUser.isEmpty()) {
            result.append(ResManager.loadResFormat("此账号“%1”已审批通过，请点击“登录”按钮进入系统。",
                    "AdmRegisterPlugin_11", "scm-adm-formplugin", (number == null ? "" : number)));
        } else if (!srmSupplierReg.isEmpty()) {
            // A registration record exists, so the message depends on its audit status and on
            // whether a bos_user also exists.
            String supplierRegAuditstatus = getSupplierRegAuditstatus(number);
            result.append(getRegisterMsgByAuditstatus(supplierRegAuditstatus, number, !bosUser.isEmpty()));
        } else if (!srcRegexpert.isEmpty()) {
            result.append(ResManager.loadResFormat("此账号（%1）已在寻源专家资料中存在，无法注册成为供应商用户。",
                    "AdmRegisterPlugin_37", "scm-adm-formplugin", (number == null ? "" : number)));
        } else {
            result.append(ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。", "AdmRegisterPlugin_3",
                    "scm-adm-formplugin", (number == null ? "" : number)));
        }
        // Any match in bos_user, pur_supuser, srm_supplierreg, srm_user or src_regexpert fails the number,
        // whatever message was chosen.
        return false;
    }

    /**
     * 根据审核状态，提示不同提示文案
     */
    private String getRegisterMsgByAuditstatus(String supplierRegAuditstatus, String phone, boolean hasUser) {
        // Statuses are compared as strings. For example, "C" or "E" gives the "contact purchaser"
        // message, "D" gives the rejected message, and "A" or "B" falls through.
        if (StringUtils.isNotBlank(supplierRegAuditstatus) && supplierRegAuditstatus.compareTo("C") >= 0 && !supplierRegAuditstatus.equals("D")) {
            return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。请联系采购方开通供应商用户。",
                    "AdmRegisterPlugin_30", "scm-adm-formplugin", (phone == null ? "" : phone));
        } else if (StringUtils.isNotBlank(supplierRegAuditstatus) && supplierRegAuditstatus.equals("D")) {
            return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。您的注册已被驳回，请联系采购方。",
                    "AdmRegisterPlugin_29", "scm-adm-formplugin", (phone == null ? "" : phone));
        } else if (!StringUtils.isBlank(supplierRegAuditstatus) && !hasUser) {
            boolean exists = QueryServiceHelper.exists("srm_supplierreg", new QFilter[]{new QFilter("phone", "=", phone)
                    .and("origin", "=", "2")});
            if (exists) {
                return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。",
                        "AdmRegisterPlugin_3", "scm-adm-formplugin",(phone == null ? "" : phone));
            }
            return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册，"
                            + "可以通过“注册进度查询”查看注册进度。",
                    "AdmRegisterPlugin_10", "scm-adm-formplugin", (phone == null ? "" : phone));
        } else {
            return ResManager.loadResFormat("手机号/邮箱(%1) 已注册，不允许重复注册。",
                    "AdmRegisterPlugin_3", "scm-adm-formplugin", (phone == null ? "" : phone));
        }
    }

    /**
     * Runs the query in id order and appends the given column of each row to the caller's list.
     * The try-with-resources closes the DataSet even if iteration throws.
     */
    private void getRegisterNumberRepeatData(List<String> phoneRepeatList, QFilter qf,
                                             String eneityName, String selects, String entityPhone) {
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("AdmRegisterPlugin", eneityName,
                selects, new QFilter[]{qf}, "id")) {
            // A null column value is still added, so a matching row always makes the list
            // non-empty.
            dataSet.forEach(row -> phoneRepeatList.add(row.getString(entityPhone)));
        }
    }

    /**
     * Called only after the phone query on srm_supplierreg returned rows, so a matching record is
     * expected. If several exist, queryOne returns just one of them.
     */
    private String getSupplierRegAuditstatus(String phone) {
        DynamicObject supplierreg = QueryServiceHelper.queryOne("srm_supplierreg", "id,auditstatus",
                new QFilter[]{new QFilter("phone", "=", phone)});
        return supplierreg.getString("auditstatus");
    }

    /**
     * 校验信用代码是否重复
     */
    public Boolean validCreditno(String creditno, StringBuilder result, Boolean isSucced) {
        // An empty credit code fails the check, but the other checks still run.
        if (creditno == null || creditno.trim().equals("")) {
            result.append(ResManager.loadKDString("信用代码不允许为空。", "AdmRegisterPlugin_5", "scm-adm-formplugin"));
            isSucced = false;
        } else {
            boolean isexist = false;
            // A non-null "queryOne" result means some srm_user row has this credit code.
            Object queryRecordSet = QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno",
                    creditno, null, null, null, null, null, null, null, "queryOne", null);
            if (queryRecordSet != null) {
                result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。",
                        "AdmRegisterPlugin_7", "scm-adm-formplugin", (creditno == null ? "" : creditno)));
                isSucced = false;
                isexist = true;
            }
            // srm_supplierreg is checked only when srm_user did not match, so at most one
            // duplicate message is written.
            if (!isexist) {
                queryRecordSet = QueryRecordUtil.queryRecordSet("srm_supplierreg", "id",
                        "societycreditcode", creditno, null, null, null, null, null, null, null, "queryOne", null);
                if (queryRecordSet != null) {
                    result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。",
                            "AdmRegisterPlugin_7", "scm-adm-formplugin", (creditno == null ? "" : creditno)));
                    isSucced = false;
                    isexist = true;
                }
            }
            // 供应商档案判断
            QFilter socialCodeFilter = new QFilter("societycreditcode", "=", creditno);
            // Master-data check, run only when neither earlier table matched. A business partner
            // with this code blocks registration only if isSupplier reports it as an existing
            // supplier; otherwise isSucced is set to true, replacing whatever value the caller
            // passed.
            if (isexist == false && QueryServiceHelper.exists("bd_bizpartner", new QFilter[]{socialCodeFilter})) {
                if (!SrmCommonUtil.isSupplier("societycreditcode", creditno, "bd_supplier")) {
                    isSucced = true;
                } else {
                    result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。",
                            "AdmRegisterPlugin_7", "scm-adm-formplugin", (creditno == null ? "" : creditno)));
                    isSucced = false;
                }
            }
        }
        return isSucced;
    }

    /**
     * 校验信用代码是否重复(考虑注册组织)
     */
    public Boolean validCreditno(String enterprise,String creditno, StringBuilder result, Boolean isSucced) {
        if (creditno == null || creditno.trim().equals("")) {
            result.append(ResManager.loadKDString("信用代码不允许为空。", "AdmRegisterPlugin_5", "scm-adm-formplugin"));
            isSucced = false;
        } else {
            boolean isexist = false;
            // A non-empty set lets the company register again: every duplicate lookup is skipped
            // and isSucced is returned as passed in. Unlike the plain overload, there is no
            // business-partner check.
            Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise,creditno);
            if(quitOrgSet == null || quitOrgSet.isEmpty()){
                Object queryRecordSet = QueryRecordUtil.queryRecordSet("srm_user", "id", "creditno",
                        creditno, null, null, null, null, null, null, null, "queryOne", null);
                if (queryRecordSet != null) {
                    result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。",
                            "AdmRegisterPlugin_7", "scm-adm-formplugin", (creditno == null ? "" : creditno)));
                    isSucced = false;
                    isexist = true;
                }
                if (!isexist) {
                    queryRecordSet = QueryRecordUtil.queryRecordSet("srm_supplierreg", "id",
                            "societycreditcode", creditno, null, null, null, null, null, null, null, "queryOne", null);
                    if (queryRecordSet != null) {
                        result.append(ResManager.loadResFormat("信用代码(%1) 已注册，不允许重复注册。",
                                "AdmRegisterPlugin_7", "scm-adm-formplugin", (creditno == null ? "" : creditno)));
                        isSucced = false;
                        isexist = true;
                    }
                }
            }
        }
        return isSucced;
    }

    /**
     * 校验企业名称是否重复
     */
    public Boolean validEnterprise(String enterprise, StringBuilder result, String number, Boolean isSucced) {
        // Plain overload, used when lifecycle management is off.
        boolean isexist = false;
        if (enterprise == null || enterprise.trim().equals("")) {
            result.append(ResManager.loadKDString("企业名称不允许为空。", "AdmRegisterPlugin_2", "scm-adm-formplugin"));
            isSucced = false;
        } else {
            isexist = false;
            // A duplicate is either any srm_user with this company name, or a registration with
            // both this phone and this name. If number is null, the second lookup filters on a
            // null phone.
            if (QueryRecordUtil.queryRecordSet("srm_user", "id", "enterprise", enterprise,
                   null, null, null, null, null, null, null, "queryOne", null) != null
                    || QueryServiceHelper.exists("srm_supplierreg",
                    new QFilter[]{new QFilter("phone", "=", number).and(new QFilter("name", "=", enterprise))})) {
                result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6",
                        "scm-adm-formplugin", enterprise == null ? "" : enterprise));
                isexist = true;
                isSucced = false;
            }
            // Second pass on srm_supplierreg by name alone. It runs only when the first pass found
            // nothing, so the message appears once.
            if (!isexist) {
                if (QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "name", enterprise,
                        null, null, null, null, null, null, null, "queryOne", null) != null) {
                    result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6",
                            "scm-adm-formplugin", enterprise == null ? "" : enterprise));
                    isexist = true;
                    isSucced = false;
                }
            }
            // 供应商档案判断
            if (isexist == false && QueryRecordUtil.queryRecordSet("bd_supplier", "id", "name",
                    enterprise, null, null, null, null, null, null, null, "queryOne", null) != null) {
                // A bd_supplier row with this name blocks registration only if isSupplier confirms
                // it. Otherwise isSucced is reset to true, overriding the value passed in.
                if (!SrmCommonUtil.isSupplier("name", enterprise, "bd_supplier")) {
                    // 不存在
                    isSucced = true;
                } else {
                    // 存在
                    result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6",
                            "scm-adm-formplugin", enterprise == null ? "" : enterprise));
                    isSucced = false;
                }
            }

        }
        return isSucced;
    }

    /**
     * 校验企业名称是否重复(考虑组织)
     */
    public Boolean validEnterprise(String enterprise,String creditno, StringBuilder result, String number, Boolean isSucced) {
        // Same checks as the plain overload minus the bd_supplier step, gated on the quit or
        // invalid organisation set.
        boolean isexist = false;
        if (enterprise == null || enterprise.trim().equals("")) {
            result.append(ResManager.loadKDString("企业名称不允许为空。", "AdmRegisterPlugin_2", "scm-adm-formplugin"));
            isSucced = false;
        } else {
            // Looked up with both name and credit code. A non-empty result bypasses every
            // duplicate check below.
            Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise,creditno);
            log.info("当前企业@"+enterprise+creditno+"存在退出组织@quitOrgSet"+quitOrgSet);
            isexist = false;
            if(quitOrgSet == null || quitOrgSet.isEmpty()){
                // Same two-part duplicate test as the plain overload: any srm_user with this name,
                // or a registration matching phone and name together.
                if (QueryRecordUtil.queryRecordSet("srm_user", "id", "enterprise", enterprise,
                        null, null, null, null, null, null, null, "queryOne", null) != null
                        || QueryServiceHelper.exists("srm_supplierreg",
                        new QFilter[]{new QFilter("phone", "=", number).and(new QFilter("name", "=", enterprise))})) {
                    result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6",
                            "scm-adm-formplugin", enterprise == null ? "" : enterprise));
                    isexist = true;
                    isSucced = false;
                }
                if (!isexist) {
                    if (QueryRecordUtil.queryRecordSet("srm_supplierreg", "id", "name", enterprise,
                            null, null, null, null, null, null, null, "queryOne", null) != null) {
                        result.append(ResManager.loadResFormat("企业名称(%1)已注册，不允许重复注册。", "AdmRegisterPlugin_6",
                                "scm-adm-formplugin", enterprise == null ? "" : enterprise));
                        isexist = true;
                        isSucced = false;
                    }
                }
            }
        }
        // When quitOrgSet is non-empty, the caller's isSucced is returned untouched.
        return isSucced;
    }

    /**
     * 生成6位的随机验证码
     */
    public static String createRandNum() {
        // SecureRandom draws each digit 0 to 9 independently.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // i runs from 0 to 5, giving six digits. Leading zeros are kept because the digits are
        // appended as text, for example "042917".
        for (int i = 0; i <= 5; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Looks up the company by name through CloudDataUtils. Returns null when no company info is
     * found; otherwise returns its social credit code, which may itself be null.
     */
    public String getCreditno(String companyName) {
        String creditno = null;
        CompanyInfo companyInfo = CloudDataUtils.getCompanyInfo(companyName);
        if (companyInfo != null) {
            creditno = companyInfo.getSocialCreditCode();
        }
        return creditno;
    }

    /**
     * The result starts as succeed = TRUE and changes only if check() throws KDBizException. Any
     * other exception propagates to the caller.
     */
    private Map<String, Object> isPhone(String number) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("succed", Boolean.TRUE);
        try {
            PhoneValidator phoneValidator = new PhoneValidator(number, true);
            phoneValidator.check();
        } catch (KDBizException e) {
            //校验异常，表示校验不通过
            log.error("“账号”格式不正确" + e.getMessage());
            // On failure the map also carries a localized "message" entry. getCodeAndSendMsg reads
            // only "succed" and ignores it.
            resultMap.put("succed", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("“账号”格式不正确，请重新输入。",
                    "AdmRegisterPlugin_27", "scm-adm-formplugin", new Object[0]));
        }

        return resultMap;
    }
}
