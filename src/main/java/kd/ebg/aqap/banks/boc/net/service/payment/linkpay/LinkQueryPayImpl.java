package kd.ebg.aqap.banks.boc.net.service.payment.linkpay;

import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;

/**
 * Linked payments are queried by insid through b2e0007, as company transfers are.
 */
public class LinkQueryPayImpl extends CompanyQueryPayImpl {
}
