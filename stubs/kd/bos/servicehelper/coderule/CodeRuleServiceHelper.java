package kd.bos.servicehelper.coderule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's code rules: one rule per entity, numbering its bills in sequence.
 */
public class CodeRuleServiceHelper {

    private static final Map<String, Integer> LAST_NUMBERS = new HashMap<>();

    public static synchronized String getNumber(String entity, DynamicObject dataObject, String orgId) {
        int next = LAST_NUMBERS.merge(entity, 1, Integer::sum);
        return String.format("%s-%06d", entity.toUpperCase(), next);
    }
}
