package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

/**
 * Placeholder: filled by a later issue.
 */
public class FrontProxy {

    public String sendAndRecvMsg(String request) {
        throw new UnsupportedOperationException("filled by a later issue");
    }
}
