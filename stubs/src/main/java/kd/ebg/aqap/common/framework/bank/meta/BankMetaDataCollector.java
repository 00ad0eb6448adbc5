package kd.ebg.aqap.common.framework.bank.meta;

/**
 * Stand-in for the host platform's marker of the class that describes a bank version.
 */
public interface BankMetaDataCollector {
}
