package kd.ebg.egf.common.exception;

/**
 * Stand-in for the host platform's exception for a payment whose outcome is not known.
 */
public class EBPayUnknownException extends EBServiceException {

    public EBPayUnknownException(String message, Throwable cause) {
        super(message, cause);
    }
}
