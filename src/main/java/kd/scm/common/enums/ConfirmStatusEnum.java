/*
 * Stored confirmation codes: unconfirmed is "A" and rejected is "C".
 */
package kd.scm.common.enums;

/**
 * 确认状态
 */
public enum ConfirmStatusEnum {

    UNCONFIRM("A"), REJECT("C");

    private final String val;

    ConfirmStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
