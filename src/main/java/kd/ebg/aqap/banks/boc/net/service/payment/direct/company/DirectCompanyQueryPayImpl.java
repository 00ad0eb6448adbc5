package kd.ebg.aqap.banks.boc.net.service.payment.direct.company;

import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;

/**
 * Directed payments are queried by insid through b2e0007, as company transfers are.
 */
public class DirectCompanyQueryPayImpl extends CompanyQueryPayImpl {
}
