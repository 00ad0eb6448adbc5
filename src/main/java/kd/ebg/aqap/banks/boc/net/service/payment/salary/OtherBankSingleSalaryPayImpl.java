/*
 * Reuses SingleSalaryPayImpl unchanged; it declares no fields, methods or overrides.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.salary;

public class OtherBankSingleSalaryPayImpl extends SingleSalaryPayImpl {
}
