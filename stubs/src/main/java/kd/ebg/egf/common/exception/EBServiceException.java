package kd.ebg.egf.common.exception;

/**
 * Stand-in for the host platform's business exception.
 */
public class EBServiceException extends RuntimeException {

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
