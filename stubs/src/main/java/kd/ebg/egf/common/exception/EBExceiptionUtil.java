package kd.ebg.egf.common.exception;

/**
 * Stand-in for the host platform's exception factory.
 */
public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(Throwable cause) {
        if (cause instanceof EBServiceException) {
            return (EBServiceException) cause;
        }
        return new EBServiceException(cause.getMessage(), cause);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }
}
