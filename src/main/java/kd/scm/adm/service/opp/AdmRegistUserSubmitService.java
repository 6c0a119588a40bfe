/*
 * Registers a supplier user together with its enterprise registration in one call. It saves a user
 * record, then builds a supplier registration with lifecycle flags, defaults looked up by company
 * name, one default contact row and values from extension plugins. It saves the registration and
 * writes its id back onto the user, saving the user again. Success and errors travel in a map
 * under the "succed" and "message" keys, and that map is returned. If a save fails or the contact
 * number is neither an email nor a valid phone, records matched by enterprise, and the
 * registration matched by id, are deleted.
 */
package kd.scm.adm.service.opp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.license.api.ILicenseService;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.util.PhoneValidator;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.common.cloudkingdee.CloudDataUtils;
import kd.scm.common.cloudkingdee.CompanyInfo;
import kd.scm.common.constant.SupplierLifeCycleConstant;
import kd.scm.common.sdk.SupplierRegSetDefValueService;
import kd.scm.common.util.CodeRuleUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.common.util.SupplierLifeCycleManagerUtil;
import kd.sdk.scm.srm.extpoint.ISupplierRegSetDefValueService;

public class AdmRegistUserSubmitService {

	/**
	 * Reads the "enterprise", "creditno", "name" and "number" keys from param. When number is null
	 * or blank, nothing is saved and the empty map is returned.
	 */
	public Map<String ,Object> submit(HashMap<String, String> param) {
		Map<String,Object> resultMap = new HashMap<String, Object>();
		String enterprise = param.get("enterprise");
		String creditno = param.get("creditno");
		String name = param.get("name");
		Date date = TimeServiceHelper.now();
		// When the code rule yields no number, the social credit code becomes the registration
		// number.
		String billno = CodeRuleUtil.getCodeRule("adm_supplierreg");
		if(billno == null) {
			billno = creditno;
		}
		String number = param.get("number");
		// Strips a mainland prefix: "+86" followed by 11 digits is 14 characters, and substring(3,
		// 14) keeps only the 11 digits, so the stored number and the later phone checks see the
		// bare number.
		if(number != null && number.contains("+86") && number.length() == 14) {
			number = number.substring(3, 14);
		}
		if(null != number && !number.trim().equals("")) {
			// 注册用户
			DynamicObject userObj = ORMUtil.newDynamicObject("adm_userquery");
			userObj.set("number", number);
			userObj.set("name", name);
			userObj.set("enterprise", enterprise);
			userObj.set("creditno", creditno);
			userObj.set("creator", RequestContext.get().getUserId());
			userObj.set("createtime", date);
			userObj.set("auditor", RequestContext.get().getUserId());
			userObj.set("auditdate",date);
			userObj.set("status", "C");
			userObj.set("enable", "1");
			// The save result replaces resultMap, so every later check reads its "succed" flag. On
			// failure nothing else is created.
			resultMap = SrmCommonUtil.saveDynamicObject("adm_userquery", userObj);
			if (!(Boolean) resultMap.get("succed")) {// 如果用户保存是失败直接返回错误信息
				return resultMap;
			}

			DynamicObject supplierObj = BusinessDataServiceHelper.newDynamicObject("adm_supplier");

			//供应商全生命周期逻辑校验，是否是重复注册退出机构
			boolean supplierlifecycle = SupplierLifeCycleManagerUtil.isEnableSupplierLifeCycleManager();
			// isquitregister is true only when lifecycle management is enabled and at least one
			// quit or invalid org exists for this enterprise and credit code.
			Set<Long> quitOrgSet = SupplierLifeCycleManagerUtil.getQuitOrInvalidOrgVaildRegistrationSet(enterprise, creditno);
			boolean isquitregister = !quitOrgSet.isEmpty() && supplierlifecycle;
			supplierObj.set("isquitregister", isquitregister);
			supplierObj.set("supplier_status", SupplierLifeCycleConstant.SUPSTATUS_REGISTER);

			supplierObj.set("number", billno);
			supplierObj.set("name", enterprise);
			supplierObj.set("simplename", enterprise);
			supplierObj.set("linkman", name);
			supplierObj.set("phone", number);
			supplierObj.set("societycreditcode", creditno);
			supplierObj.set("creator", RequestContext.get().getUserId());
			supplierObj.set("createtime", date);
			supplierObj.set("status", "A");
			supplierObj.set("enable", "1");
			supplierObj.set("auditstatus", "A");
			supplierObj.set("origin", "1");
			supplierObj.set("biztype", "1");
			// 授权模式类型为1时才设置组织
			ILicenseService service = (ILicenseService) ServiceFactory.getService(ILicenseService.class);
			// The root org is set as org and createorg only when the license service exists and
			// reports mode type 1.
			if (Objects.nonNull(service) && 1 == service.getModeType()) {
				supplierObj.set("org", OrgUnitServiceHelper.getRootOrgId());
				supplierObj.set("createorg", OrgUnitServiceHelper.getRootOrgId());
			}
			// Fills business details from a cloud lookup by company name before the plugins run,
			// so plugins can still overwrite them.
			setSuplierDefaltValue(supplierObj,enterprise);
			//联系人
			EntryProp entryProp = (EntryProp)supplierObj.getDataEntityType().getProperties().get( "entry_link");
			EntryType entryType= (EntryType)entryProp.getItemType();
			// Builds the single contact row from the entry_link item type, with seq 1, and marks
			// it as the default link below.
			DynamicObject row = new DynamicObject(entryType);
			row.set("seq", 1 );
			row.set("name1", name );
			boolean valid = true;
			String resMsg = "";
			// An email goes to email1, and a number passing either phone check goes to mobile1.
			// Otherwise the row gets neither, and the PhoneValidator message is kept for the check
			// after saving.
			if (StringUtils.isEmail(number)) {
				row.set("email1", number );
			} else if (StringUtils.isPhoneNumberValid(number) || (Boolean) isPhone(number).get("succed")) {
				row.set("mobile1", number );
			} else {
				valid = false;
				resMsg = isPhone(number).get("message").toString();
			}
			row.set("isdefault_link", Boolean.TRUE );
			DynamicObjectCollection rows = supplierObj.getDynamicObjectCollection("entry_link");
			rows.add(row);

			PluginProxy<ISupplierRegSetDefValueService> pluginProxy = PluginProxy.create(new SupplierRegSetDefValueService(),  ISupplierRegSetDefValueService.class, "SCM_SRM_SUPPLIERREGSETDEFVALUE_EXT", null);
			// Extension plugins run after the built-in default-value service and may overwrite any
			// field set above.
			pluginProxy.callAfter(plugin -> {
				plugin.setFieldsDefValue(supplierObj);
				return null;
			});
			// The user is saved a second time after the registration, so it can carry the id the
			// registration holds after its save. Only KDBizException is caught; its message
			// becomes the result.
			try {

				// 企业注册
				resultMap = SrmCommonUtil.saveDynamicObject("adm_supplier", supplierObj);
				// 更新用户表企业注册ID
				String supplierRegId = supplierObj.getString("id");
				userObj.set("supplierregid", supplierRegId);
				// The outcome of this second user save is not read; resultMap still reflects the
				// registration save.
				SrmCommonUtil.saveDynamicObject("adm_userquery", userObj);
			} catch (KDBizException e) {
				resultMap.put("succed", false);
				resultMap.put("message", e.getMessage());
			}
			// A failed registration save leads to deleting user records whose enterprise equals
			// the submitted name.
			if (!(Boolean) resultMap.get("succed")) {// 如果企业保存是失败，删除用户数据
				QFilter qfilter = new QFilter("enterprise", "=", enterprise);
				DeleteServiceHelper.delete("srm_user", new QFilter[] { qfilter });
			}
			// 手机号/邮箱校验不通过时返回错误信息并删除用户数据及企业注册
			if (!valid) {
				resultMap.put("succed", valid);
				resultMap.put("message", resMsg);
				QFilter qfilter = new QFilter("enterprise", "=", enterprise);
				DeleteServiceHelper.delete("srm_user", new QFilter[] { qfilter });
				DeleteServiceHelper.delete("srm_supplierreg", new QFilter[] { new QFilter("id", "=", supplierObj.get("id")) });
			}
		}
		return resultMap;
	}

	/**
	 * 根据企业工商信息给注册表单默认值赋值
	 * @param supplierObj 企业注册表单数据包
	 * @param enterprise 企业名称
	 */
	private void setSuplierDefaltValue(DynamicObject supplierObj, String enterprise) {
		// When the lookup returns null the registration keeps its existing values; otherwise nine
		// fields are copied from the company info.
		CompanyInfo companyInfo = CloudDataUtils.getCompanyInfo(enterprise);
		if(companyInfo == null) {
			return;
		}
		supplierObj.set("artificialperson",companyInfo.getLegalPerson());
		supplierObj.set("regcapital",companyInfo.getRegistedMoney());
		supplierObj.set("regaddress",companyInfo.getAddress());
		supplierObj.set("regdate",companyInfo.getEstablisDate());
		supplierObj.set("staffnum", companyInfo.getInsuredPersons());
		supplierObj.set("summary", companyInfo.getProfile());
		supplierObj.set("bizscope", companyInfo.getBusinessScope());
		supplierObj.set("email",companyInfo.getEmail());
		supplierObj.set("complaintel", companyInfo.getPhone());
	}

	/**
	 * 验证手机号是否有效
	 */
	private Map<String, Object> isPhone(String number) {
		// Starts as success. Only a KDBizException from check() sets "succed" to false, and
		// "message" is present only in that case.
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("succed", Boolean.TRUE);
		try {
			PhoneValidator phoneValidator = new PhoneValidator(number, true);
			phoneValidator.check();
		} catch (KDBizException e) {
			resultMap.put("succed", Boolean.FALSE);
			resultMap.put("message", e.getMessage());
		}
		return resultMap;
	}
}
