package kd.ebg.aqap.common.framework.properties;

/**
 * Stand-in for the host platform's linked-payment modes a bank offers.
 */
public enum LinkPayConfig {
    ALLOCATION_AND_PAY, NATIVE_LINK_PAY
}
