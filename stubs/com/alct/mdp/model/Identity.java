package com.alct.mdp.model;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served):  the driver to register.
 */
public class Identity {

    private String appIdentity;
    private String appKey;
    private String driverIdentity;
    private String enterpriseCode;

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDriverIdentity() {
        return driverIdentity;
    }

    public void setDriverIdentity(String driverIdentity) {
        this.driverIdentity = driverIdentity;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
