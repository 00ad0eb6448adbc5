package kd.ebg.aqap.banks.boc.net.service.payment.individual;

import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;

/**
 * Payments to a person are queried by insid through b2e0007, as company transfers are.
 */
public class IndividualQueryPayImpl extends CompanyQueryPayImpl {
}
