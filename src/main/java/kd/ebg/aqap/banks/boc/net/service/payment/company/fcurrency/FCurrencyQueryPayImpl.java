package kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency;

import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;

/**
 * Domestic foreign-currency payments (b2e0062) are queried by insid through b2e0007, as company
 * transfers are.
 */
public class FCurrencyQueryPayImpl extends CompanyQueryPayImpl {
}
