package kd.ebg.aqap.business.payment.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.ebg.aqap.business.file.AbstractAttachmentImpl;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.common.model.PayAttachment;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;

/**
 * Stand-in for the host platform's attachment upload job: it runs the registered attachment
 * service on the attachments of a batch's payments. This host runs it at once, in the caller's
 * thread, so the runner can print the states.
 */
public class AttachmentUploadUtil {
    private static final Map<String, List<PayAttachment>> ATTACHMENTS = new ConcurrentHashMap<>();
    private static Supplier<AbstractAttachmentImpl> service;

    public static void register(Supplier<AbstractAttachmentImpl> attachmentService) {
        service = attachmentService;
    }

    public static void addAttachment(PayAttachment attachment) {
        ATTACHMENTS.computeIfAbsent(attachment.getBankDetailSeqID(), k -> new ArrayList<>()).add(attachment);
    }

    public static List<PayAttachment> getAttachments(String bankDetailSeqID) {
        return ATTACHMENTS.getOrDefault(bankDetailSeqID, new ArrayList<>());
    }

    public static void async(String bankBatchSeqID, String loggerBatchNo) {
        if (service == null) {
            return;
        }
        for (PaymentInfo payment : SpringContextUtil.getBean(PaymentInfoRepository.class).findByBankBatchSeqID(bankBatchSeqID)) {
            List<PayAttachment> attachments = getAttachments(payment.getBankDetailSeqID());
            if (!attachments.isEmpty()) {
                service.get().doBiz(new BankAttachmentRequest(attachments));
            }
        }
    }
}
