package kd.ebg.aqap.banks.boc.net.service.payment.allocation;

import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;

/**
 * Allocations are queried by insid through b2e0007, as company transfers are.
 */
public class AllocationQueryPayImpl extends CompanyQueryPayImpl {
}
