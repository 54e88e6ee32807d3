package com.alct.mdp.response;

import com.alct.mdp.model.Invoice;

import java.util.List;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served):  one page of the driver's invoices.
 */
public class GetInvoicesResponse {

    private List<Invoice> driverInvoices;

    public GetInvoicesResponse(List<Invoice> driverInvoices) {
        this.driverInvoices = driverInvoices;
    }

    public List<Invoice> getDriverInvoices() {
        return driverInvoices;
    }
}
