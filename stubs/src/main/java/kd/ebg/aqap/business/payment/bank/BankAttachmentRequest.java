package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PayAttachment;

/**
 * Stand-in for the host platform's attachment upload request.
 */
public class BankAttachmentRequest {
    private final List<PayAttachment> payAttachments;

    public BankAttachmentRequest(List<PayAttachment> payAttachments) {
        this.payAttachments = payAttachments;
    }

    public List<PayAttachment> getPayAttachments() {
        return payAttachments;
    }
}
