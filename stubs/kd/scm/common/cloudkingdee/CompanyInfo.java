/*
 * Wraps one cloud_companyinfo row; each getter reads one column as text, except getEstablisDate,
 * which casts to Date.
 */
package kd.scm.common.cloudkingdee;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the company registry's business information of one company: a cloud_companyinfo
 * row of the in-memory store.
 */
public class CompanyInfo {

    private final DynamicObject row;

    CompanyInfo(DynamicObject row) {
        this.row = row;
    }

    public String getSocialCreditCode() {
        return row.getString("societycreditcode");
    }

    public String getLegalPerson() {
        return row.getString("legalperson");
    }

    public String getRegistedMoney() {
        return row.getString("registedmoney");
    }

    public String getAddress() {
        return row.getString("address");
    }

    public Date getEstablisDate() {
        return (Date) row.get("establisdate");
    }

    public String getInsuredPersons() {
        return row.getString("insuredpersons");
    }

    public String getProfile() {
        return row.getString("profile");
    }

    public String getBusinessScope() {
        return row.getString("businessscope");
    }

    public String getEmail() {
        return row.getString("email");
    }

    public String getPhone() {
        return row.getString("phone");
    }
}
