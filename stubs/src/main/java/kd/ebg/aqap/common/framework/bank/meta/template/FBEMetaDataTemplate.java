/*
 * Holds a bank version's description as plain fields that subclasses fill through the setters; the
 * abstract methods supply the service, sequence-ID and settings classes and rules. The
 * login-supplement and front-proxy lists come back empty and exclusive login is off unless
 * overridden, and concurrentCountReadonly starts true. The inner Builder keeps a port description
 * and copies it to the outer object only when build is called.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Stand-in for the host platform's template of a bank version's description: the host calls the
 * two init methods, then reads what they set and what the other methods return.
 */
public abstract class FBEMetaDataTemplate {
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private boolean concurrentCountReadonly = true;
    private String portDesc;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public abstract void baseConfigInit();

    public abstract void metaDataInit();

    public List<BankLoginConfig> getBasicConfigSupplement() {
        return new ArrayList<>();
    }

    public abstract List<BankLoginConfig> getBankLoginBanksConfig();

    public List<BankLoginConfig> getFrontProxyConfig() {
        return new ArrayList<>();
    }

    public boolean isSupportExclusiveBankLogin() {
        return false;
    }

    public abstract List<Class<? extends IBankService>> getBizImplClasses();

    public abstract List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    public abstract List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    public abstract BankPropertyConfig getPropertyConfig();

    public abstract Map<String, Map<String, String>> getDetailNoRule();

    public abstract Map<String, String> getDetailUniqueRule();

    public Builder builder() {
        return new Builder();
    }

    /**
     * Describes the front machine's port field.
     */
    public class Builder {
        private String portDesc;

        public Builder portDesc(String portDesc) {
            this.portDesc = portDesc;
            return this;
        }

        public void build() {
            FBEMetaDataTemplate.this.portDesc = portDesc;
        }
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public String getExchangeProtocol() {
        return exchangeProtocol;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public String getCharSet() {
        return charSet;
    }

    public void setConcurrentCountReadonly(boolean concurrentCountReadonly) {
        this.concurrentCountReadonly = concurrentCountReadonly;
    }

    public boolean isConcurrentCountReadonly() {
        return concurrentCountReadonly;
    }

    public String getPortDesc() {
        return portDesc;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    public List<String> getKeyNames() {
        return keyNames;
    }
}
