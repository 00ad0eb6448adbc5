package kd.ebg.aqap.business.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.model.PayAttachment;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;

/**
 * Stand-in for the host platform's base of attachment uploads: where the files are, a multipart
 * HTTP upload, and the attachments' states.
 */
public abstract class AbstractAttachmentImpl extends AbstractImpl implements IBankService {
    /** Each bank version's attachment folder; the runner sets it. */
    private static final Map<String, String> FOLDERS = new ConcurrentHashMap<>();

    public static void setOverseaAttachmentPath(String bankVersionID, String folder) {
        FOLDERS.put(bankVersionID, folder);
    }

    public abstract String pack(PayAttachment payAttachment);

    public abstract void parse(PayAttachment payAttachment, String response);

    public abstract BankAttachmentResponse doBiz(BankAttachmentRequest request);

    public String getOverseaAttachmentPath(String bankVersionID) {
        return FOLDERS.getOrDefault(bankVersionID, System.getProperty("java.io.tmpdir") + File.separator + bankVersionID);
    }

    /** Fails the attachments whose file is not in the attachment folder. */
    protected void prepareAttachment(List<PayAttachment> attachments) {
        for (PayAttachment attachment : attachments) {
            if (!new File(getOverseaAttachmentPath(attachment.getBankVersionID()), attachment.getFileName()).isFile()) {
                setUploadStatus(attachment, AttachmentState.FAIL, "", "file not found: " + attachment.getFileName());
            }
        }
    }

    protected void setUploadStatus(PayAttachment attachment, AttachmentState state, String code, String message) {
        attachment.setState(state, code, message);
    }

    protected void setUploadStatus(List<PayAttachment> attachments, AttachmentState state, String code, String message) {
        attachments.forEach(a -> setUploadStatus(a, state, code, message));
    }

    public String uploadToBankByHttp(String url, String folder, String fileName, String fieldName, Map<String, String> form) {
        try {
            return uploadToBankByHttp(url, Files.readAllBytes(new File(folder, fileName).toPath()), fileName, fieldName, form);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /** Posts the form fields and the file as multipart/form-data and returns the reply text. */
    public String uploadToBankByHttp(String url, byte[] content, String fileName, String fieldName, Map<String, String> form) {
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream os = conn.getOutputStream()) {
                for (Map.Entry<String, String> field : form.entrySet()) {
                    os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                            + (field.getValue() == null ? "" : field.getValue()) + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                os.write(content);
                os.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
