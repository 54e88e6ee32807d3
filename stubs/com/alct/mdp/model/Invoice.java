package com.alct.mdp.model;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served):  an invoice issued to a driver.
 */
public class Invoice {

    private String enterpriseCode;
    private String driverInvoiceCode;

    public Invoice(String enterpriseCode, String driverInvoiceCode) {
        this.enterpriseCode = enterpriseCode;
        this.driverInvoiceCode = driverInvoiceCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getDriverInvoiceCode() {
        return driverInvoiceCode;
    }
}
