/*
 * Uploads a payment's attachments to the bank and then asks the bank for the combined upload
 * result. doBiz finds the payment from the first attachment and stores its implementation class
 * name in the context's running params, where pack later reads it. For each attachment,
 * getTicketAndUpload gets a ticket through b2e0705Impl and posts the file over HTTP, in chunks
 * when the file is larger than maxFileSize. If no attachment hit a non-unknown failure, one
 * b2e0706 query built by pack is sent, and parseb2e0706 sets the status of the attachments from
 * that reply.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.business.file.AbstractAttachmentImpl;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.model.PayAttachment;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPayUnknownException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.io.FileUtils;
import org.jdom2.Element;
import org.slf4j.MDC;

public class AttachmentUploadImpl extends AbstractAttachmentImpl {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Sets the servlet path for connections made through this factory.
        factory.setUri("/B2EC/E2BServlet");
    }

    //默认上传最大文件10M
    private long maxFileSize = 1024 * 1024 * 10;

    private EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadImpl.class);

    /**
     * Builds the b2e0706 result-query XML: header values come from bank parameters with an empty
     * token, and obssid is the attachment's bank reference. doBiz must have stored
     * payImplClassName before this runs. Otherwise screenagetranstype stays "1".
     */
    @Override
    public String pack(PayAttachment payAttachment) {
        Element root = BocNetUtils.createRoot();
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
        JDomUtils.addChild(head, "trnid", Packer.getTrnid());
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
        JDomUtils.addChild(head, "trncod", "b2e0706");
        JDomUtils.addChild(head, "token", "");
        Element trans = JDomUtils.addChild(root, "trans");
        Element trn = JDomUtils.addChild(trans, "trn-b2e0706-rq");
        Element rq = JDomUtils.addChild(trn, "b2e0706-rq");
        JDomUtils.addChild(rq, "obssid", payAttachment.getBankRefID());
        String screenagetranstype = "1";
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        if (runningParams != null){
            String payImplClassName = runningParams.get("payImplClassName");
            // The match ignores case. Only this foreign-currency payment class switches the type
            // to "4"; any other class, or a missing entry, keeps "1".
            if ("kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyPayImpl".equalsIgnoreCase(payImplClassName)) {
                screenagetranstype = "4";
            }
        }
        JDomUtils.addChild(rq, "screenagetranstype", screenagetranstype);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Left empty: the query reply is handled by parseb2e0706, which sets status on the whole list
     * rather than on one attachment.
     */
    @Override
    public void parse(PayAttachment payAttachment, String response) {

    }

    /**
     * Uploads every attachment, marks failures on each one, and queries the overall result only
     * when no attachment failed with a plain error.
     */
    @Override
    public BankAttachmentResponse doBiz(BankAttachmentRequest bankAttachmentRequest) {
        List<PayAttachment> attachments = bankAttachmentRequest.getPayAttachments();
        // A null or empty list is returned as is, before prepareAttachment or any bank call.
        if (CollectionUtil.isEmpty(attachments)) {
            return new BankAttachmentResponse(attachments);
        }
        super.prepareAttachment(attachments);

        String requestUrl = RequestContextUtils.getBankParameterValue("attachment_upload_url");


        MDC.put("bussiness_type", "bussiness_bank");
        PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        // The payment is looked up from the first attachment alone, so every attachment in the
        // request is handled under that payment's implementation class and reference.
        PaymentInfo paymentInfo = paymentInfoRepository.findByBankDetailSeqID(attachments.get(0).getBankDetailSeqID());
        //bocnet通道一套代码多个子通道，实际实现类不一样因此需要特别标记
        String implClassName = paymentInfo.getImplClassName();
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        // Creates the map when the context has none, so the put below has somewhere to go; setting
        // it back makes the entry visible to pack.
        if (runningParams == null){
            runningParams = new HashMap<>(1);
        }
        runningParams.put("payImplClassName", implClassName);
        EBContext.getContext().setRunningParams(runningParams);

        // Each attachment's bankRefID is overwritten with this value, so the query built from
        // attachments.get(0) carries the payment's reference.
        String obssid = paymentInfo.getBankRefID();
        //该变量只影响其他附件状态
        AtomicBoolean uploadComplete = new AtomicBoolean(true);
        //上传附件
        attachments.forEach(payAttachment -> {
            try {
                payAttachment.setBankRefID(obssid);
                String sequence = Sequence.gen18Sequence();
                getTicketAndUpload(requestUrl, obssid, sequence, payAttachment);

            } catch (Throwable e) {
                // Long messages are cut to their first 255 characters; for example, a
                // 300-character message keeps characters 0 to 254.
                String message = e.getMessage();
                if (StringUtils.isNotEmpty(message) && message.length() > 255) {
                    message = message.substring(0, 255);
                }
                // An unknown-outcome exception marks only this attachment UNKNOWN and leaves the
                // flag set, so the result query still runs; any other throwable marks FAIL and
                // stops the query.
                if (e instanceof EBPayUnknownException) {
                    setUploadStatus(payAttachment, AttachmentState.UNKNOWN, "", message);
                } else {
                    uploadComplete.set(false);
                    setUploadStatus(payAttachment, AttachmentState.FAIL, "", message);
                }
            }
        });
        //查询上传结果
        if (uploadComplete.get()) {
            String rqstStr = pack(attachments.get(0));
            String rspStr = super.sendAndRecvMsg(rqstStr);
            parseb2e0706(attachments, rspStr);
        }

        return new BankAttachmentResponse(attachments);
    }

    /**
     * Reads two nested status blocks. SUCCESS needs "B001" in both the outer and the inner rspcod.
     * Otherwise the attachments become UNKNOWN with the code and message from the level that did
     * not match; only the inner message is trimmed.
     */
    private void parseb2e0706(List<PayAttachment> attachments, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0706-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildText("rspmsg");
        if ("B001".equalsIgnoreCase(rspcod)) {
            Element rs = trn.getChild("b2e0706-rs");
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                setUploadStatus(attachments, AttachmentState.SUCCESS, another_rspcod, another_rspmsg);
            } else {
                setUploadStatus(attachments, AttachmentState.UNKNOWN, another_rspcod, another_rspmsg);
            }
        } else {
            setUploadStatus(attachments, AttachmentState.UNKNOWN, rspcod, rspmsg);
        }
    }

    /**
     * Sends one ticket request per upload: once for a small file, once per chunk for a large one.
     * Any failure is thrown, so doBiz can record it on this attachment.
     */
    private void getTicketAndUpload(String requestUrl, String obssid, String uploadUUID, PayAttachment payAttachment) {
        b2e0705Impl b2e0705 = new b2e0705Impl();
        String overseaAttachmentPath = super.getOverseaAttachmentPath(payAttachment.getBankVersionID());
        String fileName = payAttachment.getFileName();
        // The file is overseaAttachmentPath, a separator and the attachment's file name;
        // File.length() gives 0 for a file that does not exist, which takes the single-upload
        // branch.
        long totalLength = FileUtils.getFile(overseaAttachmentPath + File.separator + fileName).length();
        // The test is strictly greater, so a file of exactly 10 MiB (10485760 bytes) is sent
        // whole.
        if (totalLength > maxFileSize) {
            List<byte[]> fileByteList = new ArrayList<>(10);

            try (FileInputStream fis = new FileInputStream(overseaAttachmentPath + File.separator + fileName)) {

                byte[] buffer = new byte[(int) maxFileSize];
                int bytesRead;

                // Each read becomes its own chunk, copied out of the shared buffer because the
                // next read overwrites it; a read can return fewer bytes than the buffer holds.
                while ((bytesRead = fis.read(buffer)) != -1) {
                    byte[] b1 = new byte[bytesRead];
                    //复制本次读取到的字节
                    System.arraycopy(buffer, 0, b1, 0, bytesRead);
                    fileByteList.add(b1);
                }

                //上传文件
                for (int i = 0; i < fileByteList.size(); i++) {
                    byte[] bytes = fileByteList.get(i);
                    // The offset counts full-size chunks before this one. For a 25 MiB file the
                    // offsets are 0, 10485760 and 20971520, with totalLength 26214400 on each
                    // chunk.
                    long offset = maxFileSize * i;
                    // A fresh b2e0705 ticket is fetched for every chunk, so each form body carries
                    // its own ticket fields.
                    String b2e0705Response = b2e0705.sendAndRecvMsg(obssid);
                    Map<String, String> parseb2e0705 = parseb2e0705(b2e0705Response);
                    Map<String, String> formBody = buildFormBody(uploadUUID, offset, totalLength, fileName, parseb2e0705);
                    String responseStr = super.uploadToBankByHttp(requestUrl, bytes, payAttachment.getFileName(), "uploadFile", formBody);
                    boolean uploadSuccess = parseUpload(responseStr);
                    // A failed chunk is sent once more with the same form body; if that fails too,
                    // the attachment fails.
                    if (!uploadSuccess) {
                        uploadSuccess = parseUpload(super.uploadToBankByHttp(requestUrl, bytes, fileName, "uploadFile", formBody));
                    }
                    // A chunk that still fails throws here, so later chunks are not sent.
                    checkUpload(uploadSuccess, fileName);
                }

            } catch (IOException e) {
                // Read errors are wrapped in a service exception, which doBiz records as FAIL for
                // this attachment.
                logger.error("文件分包异常", e);
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("文件分包异常。", "AttachmentUploadImpl_0", "ebg-aqap-banks-boc-net", new Object[0]), e);
            }
        } else {
            // Single upload: one ticket, offset 0, and the file is passed as directory plus file
            // name rather than as bytes.
            String b2e0705Response = b2e0705.sendAndRecvMsg(obssid);
            Map<String, String> parseb2e0705 = parseb2e0705(b2e0705Response);
            Map<String, String> formBody = buildFormBody(uploadUUID, 0, totalLength, fileName, parseb2e0705);
            String responseStr = super.uploadToBankByHttp(requestUrl, super.getOverseaAttachmentPath(payAttachment.getBankVersionID()), payAttachment.getFileName(), "uploadFile", formBody);
            boolean uploadSuccess = parseUpload(responseStr);
            if (!uploadSuccess) {
                uploadSuccess = parseUpload(super.uploadToBankByHttp(requestUrl, overseaAttachmentPath, fileName, "uploadFile", formBody));
            }
            checkUpload(uploadSuccess, fileName);
        }
    }

    /**
     * Turns a false upload result into a service exception that names the file.
     */
    private void checkUpload(boolean uploadSuccess, String fileName) {
        if (!uploadSuccess) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("附件上传失败：%s。", "AttachmentUploadImpl_1", "ebg-aqap-banks-boc-net", new Object[0]), fileName));
        }
    }

    /**
     * Fills the multipart form fields. The ticket fields come from parseb2e0705, so an empty map
     * there leaves bizId, pkuuId, resourceUri and ticketId null. imageFormat is the text after the
     * last dot: "invoice.pdf" gives "pdf", and a name with no dot is used whole.
     */
    private Map<String, String> buildFormBody(String uploadUUID, long fileOffset, long totalLength, String fileName, Map<String, String> parseb2e0705) {
        Map<String, String> formBody = new HashMap<>(20);
        formBody.put("uuid", uploadUUID);
        formBody.put("totalLength", String.valueOf(totalLength));
        formBody.put("fileOffset", String.valueOf(fileOffset));
        formBody.put("imageFormat", fileName.substring(fileName.lastIndexOf(".") + 1));
        formBody.put("imgLibId", "5G01");
        formBody.put("bizId", parseb2e0705.get("bizId"));
        formBody.put("pkuuId", parseb2e0705.get("pkuuId"));
        formBody.put("typeId", "5007");
        formBody.put("fileName", fileName);
        formBody.put("resourceUri", parseb2e0705.get("resourceUri"));
        formBody.put("clientId", "B2EP");
        formBody.put("ticketId", parseb2e0705.get("ticket"));
        formBody.put("channelType", "0");
        return formBody;
    }

    /**
     * Treats the upload as successful only when the "result" object holds "success" under the
     * literal key "message.code", compared without case; any other value returns false.
     */
    private boolean parseUpload(String responseStr) {
        JSONObject jsonObject = JSON.parseObject(responseStr);
        JSONObject result = jsonObject.getJSONObject("result");
        String code = result.getString("message.code");
        if ("success".equalsIgnoreCase(code)) {
            logger.info("附件上传成功imgId:{}", result.getString("imgId"));
            return true;
        }
        return false;
    }

    /**
     * Returns an empty map unless both the outer and the inner rspcod are "B001". On success the
     * map holds ticket, the raw resourceUri and every name=value pair from the URI's query string,
     * so "x?bizId=1&amp;pkuuId=2" adds bizId=1 and pkuuId=2.
     */
    private Map<String, String> parseb2e0705(String b2e0705Response) {
        Map<String, String> map = new HashMap<>(20);
        Element root = JDomUtils.string2Root(b2e0705Response, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0705-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        if ("B001".equalsIgnoreCase(rspcod)) {
            Element rs = trn.getChild("b2e0705-rs");
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                String ticket = JDomUtils.getChildText(rs, "ticket");
                map.put("ticket", ticket);
                String resourceUri = JDomUtils.getChildText(rs, "resourceUri");
                map.put("resourceUri", resourceUri);
                // The bank returns resourceUri with XML-escaped ampersands. Removing "amp;" turns
                // "&amp;" into "&" before the query string is split. The unmodified URI is stored
                // under "resourceUri" first.
                resourceUri = resourceUri.replaceAll("amp;", "");
                // With no "?", indexOf gives -1 and the whole URI is split as the query.
                String param = resourceUri.substring(resourceUri.indexOf("?") + 1);
                String[] split = param.split("&");
                for (String s : split) {
                    // Parts without "=" are skipped. A repeated name keeps its last value, and a
                    // query name that equals ticket or resourceUri replaces the value stored
                    // above.
                    if (s.contains("=")) {
                        // Split at the first "=" only, so an empty value or one holding "=" is kept whole.
                        String[] s1 = s.split("=", 2);
                        map.put(s1[0], s1[1]);
                    }
                }
                logger.info("从b2e0705取票接口获取到结果:{}", map);
            }
        }
        return map;
    }

    /**
     * This method and the two below return null for the developer, business code and business
     * description.
     */
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
