package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PayAttachment;

/**
 * Stand-in for the host platform's attachment upload response.
 */
public class BankAttachmentResponse {
    private final List<PayAttachment> payAttachments;

    public BankAttachmentResponse(List<PayAttachment> payAttachments) {
        this.payAttachments = payAttachments;
    }

    public List<PayAttachment> getPayAttachments() {
        return payAttachments;
    }
}
