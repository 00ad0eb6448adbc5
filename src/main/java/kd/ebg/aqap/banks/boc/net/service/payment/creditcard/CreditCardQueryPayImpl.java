package kd.ebg.aqap.banks.boc.net.service.payment.creditcard;

import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;

/**
 * Credit-card repayments are queried by insid through b2e0007, as company transfers are.
 */
public class CreditCardQueryPayImpl extends CompanyQueryPayImpl {
}
