/*
 * Serializable holder for one account's fields with plain getters and setters; every value,
 * including the status and check flags, is kept as an unparsed string.
 */
package com.drarania.tlgl.bean;

import java.io.Serializable;

/**
 * 用户账号对象
 */
public class AccountBean implements Serializable{

    /**
     * Fixed at 1, so serialized instances are read back as long as the fields stay compatible.
     */
    public static final long serialVersionUID = 1L;

    public String cnMaster;//账号
    public String account;//账号
    public String bindId;//绑定Id
    public String accStatus;//账号认证状态
    public String isCheck;

    public String getAccStatus() {
        return accStatus;
    }

    public String getAccount() {
        return account;
    }

    public String getBindId() {
        return bindId;
    }

    public String getCnMaster() {
        return cnMaster;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setCnMaster(String cnMaster) {
        this.cnMaster = cnMaster;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
