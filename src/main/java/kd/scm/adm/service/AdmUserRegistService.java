/*
 * Registration calls of the supplier portal. Each takes string parameters and answers a map; the
 * tests read its success, errormsg and verificationCode keys.
 */
package kd.scm.adm.service;

import java.util.HashMap;

/**
 * 供应商注册服务：用户协议、注册验证码、登录验证码、注册提交
 */
public interface AdmUserRegistService {

    Boolean isForceReadAgreement();

    HashMap<String, Object> getCode(HashMap<String, String> param);

    HashMap<String, Object> getRegisterLoginCode(HashMap<String, String> param);

    HashMap<String, Object> submit(HashMap<String, String> param);
}
