package kd.ebg.aqap.banks.boc.net.service.payment.income;

import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;

/**
 * Collections are queried by insid through b2e0007, as company transfers are.
 */
public class IncomeQueryPayImpl extends CompanyQueryPayImpl {
}
