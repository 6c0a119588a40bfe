/*
 * Validates an account before login for supplier registration users and hands verification-code
 * sending to the registration validator. validateInfo runs its checks in a fixed order and stops
 * at the first failure, appending one localized message to the caller's StringBuilder and
 * returning false.
 */
package kd.scm.adm.service.valid;

import java.util.HashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.scm.adm.common.utils.SrmSupplierRegisterInfo;
import kd.scm.adm.common.utils.SrmUser;
import kd.scm.adm.common.utils.SupplierRegisterUtils;
import kd.scm.common.enums.BillStatusEnum;

public class AdmLoginValid {

	/**
	 * 登录时对手机号/邮箱的各种校验
	 * @param param      前端传来的数据
	 * @param result	落地的校验信息
	 * @return 校验是否通过
	 */
	public Boolean validateInfo(HashMap<String, String> param, StringBuilder result) {
		//执行校验程序
		if (StringUtils.isNotBlank(param.get("number"))) {
			String number = param.get("number");
			// Drops the "+86" prefix from a 14-character number, leaving the 11 digits used by the
			// lookups below.
			if(number.contains("+86") && number.length() == 14) {
				number = number.substring(3, 14);
			}
			// Catches a number that becomes blank after the prefix is stripped.
			if (number == null || number.trim().equals("")) {
				result.append(ResManager.loadKDString("请填写手机号/邮箱。", "AdmRegisterPlugin_9", "scm-adm-formplugin", new Object[0]));
				return false;
			}
			// 已是正式用户的账号提示直接登录
			if (SupplierRegisterUtils.getFormalUserId(number) != null) {
				result.append(ResManager.loadKDString("此账号已审批通过，请点击“登录”按钮进入系统。", "AdmLoginPlugin_13", "scm-adm-formplugin", new Object[0]));
				return false;
			}
			// 判断手机号或邮箱是否注册
			SrmUser srmUser = SupplierRegisterUtils.getSrmUserByNumber(number);
			if (srmUser == null) {
				result.append(ResManager.loadKDString("获取验证码失败，当前用户不存在或已被删除。", "AdmLoginPlugin_5", "scm-adm-formplugin", new Object[0]));
				return false;
			}
			if (!srmUser.isEnabled()) {
				result.append(ResManager.loadKDString("当前用户已经被禁用，不能再登录。", "AdmLoginPlugin_7", "scm-adm-formplugin", new Object[0]));
				return false;
			}
			// Only an audited bill status passes; any other status means purchaser approval is
			// still pending.
			if (!BillStatusEnum.AUDIT.equals(srmUser.getBillStatus())) {
				result.append(ResManager.loadKDString("当前用户还未经过采购方审核，暂时不能登录。", "AdmLoginPlugin_6", "scm-adm-formplugin", new Object[0]));
				return false;
			}
			// 判断手机号或邮箱是否带有企业注册资料
			SrmSupplierRegisterInfo supplierRegister = SupplierRegisterUtils.getSupplierRegisterInfo(number);
			if (supplierRegister == null) {
				// The account number is placed into the %1 slot of the message.
				result.append(ResManager.loadResFormat("没有找到手机号/邮箱号为：%1且未被禁用的企业注册资料。", "AdmLoginPlugin_14", "scm-adm-formplugin", new Object[] {number}));
				return false;
			}
		} else {
			result.append(ResManager.loadKDString("请填写手机号/邮箱。", "AdmRegisterPlugin_9", "scm-adm-formplugin", new Object[0]));
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码并发送消息，交由注册校验处理
	 */
	public HashMap<String, Object> getCodeAndSendMsg(String account, String fun) {
		// Passes account and fun through unchanged and returns AdmRegistValid's map as is.
		AdmRegistValid admRegistValid = new AdmRegistValid();
		return admRegistValid.getCodeAndSendMsg(account, fun);
	}
}
