package kd.ebg.aqap.business.payment.atomic;

/**
 * Stand-in for the host platform's record of the implementation a payment was routed to.
 */
public class BusiImplInfo {
}
