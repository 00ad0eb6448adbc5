/*
 * Reuses the batch salary payment unchanged; it adds no fields, methods or overrides.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.salary;

public class OtherBankSalaryPayImpl extends SalaryPayImpl {
}
