/*
 * Asks the coding-rule service for an entity's next number and passes a fresh empty object of that
 * entity for the rule to be evaluated against.
 */
package kd.scm.common.util;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

/**
 * 编码规则工具
 */
public class CodeRuleUtil {

    /**
     * 按实体的编码规则取下一个单据编号，无编码规则时返回 null
     */
    public static String getCodeRule(String entity) {
        return CodeRuleServiceHelper.getNumber(entity, BusinessDataServiceHelper.newDynamicObject(entity), null);
    }
}
