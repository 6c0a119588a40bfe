/*
 * Serves registration and login: it reads user agreement settings, issues verification codes after
 * validating the submitted parameters, and submits a new registration. The agreement methods query
 * the first srm_srmhelp record matching fixed biztype, billstatus and status values. The code and
 * submit methods return null for a null or empty parameter map. Otherwise they return a map with a
 * "success" flag, plus either the requested data or an "errormsg". The validators write their
 * failure message into a StringBuilder that these methods then copy into the result.
 */
package kd.scm.adm.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.adm.service.opp.AdmRegistUserSubmitService;
import kd.scm.adm.service.valid.AdmLoginValid;
import kd.scm.adm.service.valid.AdmRegistValid;

/**
 * 登录注册实现服务类
 * 
 */
public class AdmUserRegistServiceImp implements AdmUserRegistService {

    /**
     * Returns the agreement's necessaryreg flag, or false when no record matches the biztype "2",
     * billstatus "C" and status "1" conditions.
     */
    @Override
    public Boolean isForceReadAgreement() {
        // 用户协议
        QFilter qFilter = new QFilter("biztype", QCP.equals, "2");
        qFilter.and("billstatus", QCP.equals, "C");
        qFilter.and(new QFilter("status", QCP.equals, "1"));
        DynamicObject bd = QueryServiceHelper.queryOne("srm_srmhelp", "id,necessaryreg", new QFilter[] {qFilter});
        if (Objects.nonNull(bd)) {
            return bd.getBoolean("necessaryreg");
        }
        return false;
    }
    
    /**
     * Uses the same conditions as isForceReadAgreement. The returned map is empty when nothing
     * matches; otherwise "attachment" holds the record's id, not file content.
     */
    public HashMap<String, Object> getAgreementContent() {
        // 用户协议
        QFilter qFilter = new QFilter("biztype", QCP.equals, "2");
        qFilter.and("billstatus", QCP.equals, "C");
        qFilter.and(new QFilter("status", QCP.equals, "1"));
        DynamicObject bd = QueryServiceHelper.queryOne("srm_srmhelp", "id,necessaryreg,content,name", new QFilter[] {qFilter});
        HashMap<String, Object> result = new HashMap<String, Object>(3);
        if (Objects.nonNull(bd)) {
            result.put("name", bd.getString("name"));
            result.put("content", bd.getString("content"));
            result.put("attachment", bd.get("id"));
        }
        return result;
    }
    
    @Override
    public HashMap<String, Object> getCode(HashMap<String, String> param) {
        if (Objects.isNull(param) || param.size() == 0) {
            BizLog.log("AdmUserRegistServiceImp getCode param is null");
            return null;
        } else {
            BizLog.log("AdmUserRegistServiceImp getCode:" + param.toString());
            //校验手机号，邮箱是否合法
            AdmRegistValid admRegistValid = new AdmRegistValid();
            StringBuilder resultStr = new StringBuilder(12);
            // validateInfo reports its reason by appending to resultStr. That text is returned as
            // errormsg only when validation fails.
            Boolean validSuccess = admRegistValid.validateInfo(param, resultStr);
          //获取验证码，并且发送短信，邮件
            String number = param.get("number");
            HashMap<String, Object> result = new HashMap<String, Object>(2);
            if (validSuccess) {
                // The localized "注册" label is passed with the account number so the sent message
                // is tagged for registration. The returned map must contain a non-null "code"
                // entry for the request to count as successful.
                HashMap<String, Object> codeAndSendMsg = admRegistValid.getCodeAndSendMsg(number,ResManager.loadKDString("注册","AdmCommonUtils_2","scm-adm-common",new Object[0]));
                if (Objects.nonNull(codeAndSendMsg) && Objects.nonNull(codeAndSendMsg.get("code"))) {
                    String code = codeAndSendMsg.get("code").toString();
                    // The generated code is placed in the response map itself under
                    // "verificationCode".
                    result.put("verificationCode", code);
                    result.put("success", true);
                } else {
                    result.put("success", false);
                    // A missing code is reported to the caller with the account-format message,
                    // whatever the actual cause was.
                    result.put("errormsg", ResManager.loadKDString("“账号”格式不正确，请重新输入。", "AdmRegisterPlugin_27", "scm-adm-formplugin", new Object[0]));
                    BizLog.log("AdmUserRegistServiceImp getCode fail code is null");
                }
                return result;
            } else {
               result.put("errormsg", resultStr.toString());
               result.put("success", false);
               return result;
            }
        }
    }
    
    /**
     * Follows the same flow as getCode, but uses AdmLoginValid for validation and the "登录" label
     * when sending the code.
     */
    @Override
    public HashMap<String, Object> getRegisterLoginCode(HashMap<String, String> param) {
        if (Objects.isNull(param) || param.size() == 0) {
            BizLog.log("AdmUserRegistServiceImp getRegisterLoginCode param is null");
            return null;
        } else {
            BizLog.log("AdmUserRegistServiceImp getRegisterLoginCode:" + param.toString());
            //校验手机号，邮箱是否合法
            AdmLoginValid admLoginValid = new AdmLoginValid();
            StringBuilder resultStr = new StringBuilder(12);
            Boolean validSuccess = admLoginValid.validateInfo(param, resultStr);
          //获取验证码，并且发送短信，邮件
            String number = param.get("number");
            HashMap<String, Object> result = new HashMap<String, Object>(2);
            if (validSuccess) {
                HashMap<String, Object> codeAndSendMsg = admLoginValid.getCodeAndSendMsg(number,ResManager.loadKDString("登录","AdmCommonUtils_3","scm-adm-common",new Object[0]));
                if (Objects.nonNull(codeAndSendMsg) && Objects.nonNull(codeAndSendMsg.get("code"))) {
                    String code = codeAndSendMsg.get("code").toString();
                    result.put("verificationCode", code);
                    result.put("success", true);
                } else {
                    result.put("success", false);
                    result.put("errormsg", ResManager.loadKDString("“账号”格式不正确，请重新输入。", "AdmRegisterPlugin_27", "scm-adm-formplugin", new Object[0]));
                    BizLog.log("AdmUserRegistServiceImp getRegisterLoginCode fail code is null");
                }
                return result;
            } else {
               result.put("errormsg", resultStr.toString());
               result.put("success", false);
               return result;
            }
        }
    }

    
    @Override
    public HashMap<String, Object> submit(HashMap<String, String> param) {
        if (Objects.isNull(param) || param.size() == 0) {
            BizLog.log("AdmUserRegistServiceImp submit param is null");
            return null;
        } else {
            BizLog.log("AdmUserRegistServiceImp submit:" + param.toString());
            HashMap<String, Object> result = new HashMap<String, Object>(2);
           //校验，手机号，邮箱
            AdmRegistValid admRegistValid = new AdmRegistValid();
            StringBuilder resultStr = new StringBuilder(12);      
            Boolean validSuccess = admRegistValid.validateInfo(param, resultStr);
            // Validation runs before the submit service is created, so invalid input never reaches
            // registration. Here errormsg holds the StringBuilder object itself, not a String as
            // in getCode.
            if (!validSuccess) {
                //校验不成功
                result.put("success", false);
                result.put("errormsg", resultStr);
                return result;
            }
            AdmRegistUserSubmitService admRegistUserSubmitService = new AdmRegistUserSubmitService();
            Map<String, Object> submit = admRegistUserSubmitService.submit(param);
            // A null or empty submit result also reports resultStr, which still holds only what
            // validation appended.
            if (Objects.isNull(submit) || submit.size() == 0) {
                result.put("success", false);
                result.put("errormsg", resultStr);
                return result;
            }
            // The "succed" value is unboxed directly, so a result map that lacks that key throws
            // NullPointerException here.
            if (!(Boolean) submit.get("succed")) {
                result.put("success", false);
                result.put("errormsg", submit.get("message"));
                return result;
            } else {
                //注册成功，返回主页地址
                StringBuilder url = new StringBuilder(UrlService.getDomainContextUrl());
                String accountId = RequestContext.get().getAccountId();
                url.append("/kingdee/pur/srmmainpage/srmmainpage.html?");
                url.append("userId=guest").append("&accountId=").append(accountId).append("#/");
                result.put("success", true);
                result.put("url", url);
                return result;
            }
        }
    }

}
