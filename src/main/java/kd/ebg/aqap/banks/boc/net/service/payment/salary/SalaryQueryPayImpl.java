/*
 * Queries the outcome of a batch of payments over the bank's XML interface and writes a state onto
 * each payment. queryPay first decides whether the first payment's bank reference can serve as the
 * obssid; if not, it sends a b2e0007 batch query to obtain one and stops when none comes back.
 * With an obssid it sends a b2e0079 detail query and matches each returned row to one payment by
 * payee account and amount. Both requests take a token from a login lock that is released once the
 * message is built, and both are sent through sendAndRcv4Query to the same servlet path.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.salary;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 同步代发 业务批量代发
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * Sets the servlet path on the factory the framework hands in; sendAndRcv4Query sets the same
     * path again on the factory it fetches itself.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String getDeveloper() {
        return "sam ward";
    }

    /**
     * Names both transaction codes this class can send: b2e0007 runs only when no usable obssid is
     * stored, and b2e0079 runs whenever an obssid is available.
     */
    @Override
    public String getBizCode() {
        return "b2e0007, b2e0079";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "SalaryQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    /**
     * The request list must be non-empty, because the first payment supplies both the bank
     * reference and the batch sequence id. The response always wraps the request's own list,
     * whether or not a query ran, so results travel only as states set on those payment objects.
     */
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The array holds the same PaymentInfo references as the list, so any state set through
        // the array lands on the objects that the returned response wraps.
        PaymentInfo[] array = paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]);
        String obssidForB2e0079 = paymentInfos.get(0).getBankRefID();
        // A stored bank reference is reused as the obssid only when it is non-empty and does not
        // contain the batch sequence id. Example: reference "998877" with sequence "B123" is sent
        // straight to b2e0079, while reference "B123-1" contains "B123" and triggers a b2e0007
        // lookup first.
        if (StringUtils.isEmpty(obssidForB2e0079) || obssidForB2e0079
                .contains(paymentInfos.get(0).getBankBatchSeqID())) {
            obssidForB2e0079 = getPayStateFromB2e0007(array);
            // An empty result means parseQueryPayB2e0007 has already marked every payment UNKNOWN,
            // so the detail query is skipped.
            if (StrUtil.isEmpty(obssidForB2e0079)) {
                return new EBBankPayResponse(paymentInfos);
            }
        }

        // 状态查询代发业务明细
        getPayStateFromB2e0079(array, obssidForB2e0079);

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String pack(BankPayRequest request) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return null;
    }



    /**
     * Runs the full b2e0007 round trip (build, send, parse) and returns the obssid, or null or
     * empty when none could be read.
     */
    private String getPayStateFromB2e0007(PaymentInfo[] paymentInfos) {
        // 状态查询代发业务批次
        String b2e0007ReqMsg = packQueryPayB2e0007(paymentInfos[0]);
        String b2e0007RspMsg = sendAndRcv4Query(b2e0007ReqMsg);
        return parseQueryPayB2e0007(paymentInfos, b2e0007RspMsg);
    }

    /**
     * Only the given payment's batch is used to derive insid, so one message covers the whole
     * batch.
     */
    public String packQueryPayB2e0007(PaymentInfo paymentInfo) {
        String b2e0007ReqMsg = null;
        // The lock must be held while the token is read; the finally block releases it even if
        // building the XML throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();

            // <head>
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0007");
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0007-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0007-rq");
            JDomUtils.addChild(rq, "insid", BocNetUtils.getInsidFromBatch(paymentInfo));
            // The obssid is sent empty because it is the value this query is meant to look up from
            // insid.
            JDomUtils.addChild(rq, "obssid", "");
            b2e0007ReqMsg = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Any exception from the release is ignored, so a release failure cannot hide the
                // built message or the original error.
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
        return b2e0007ReqMsg;
    }


    private String sendAndRcv4Query(String sendMsg) {
        try {
            ConnectionFactory factory = getConnectionFactory();
            factory.setUri("/B2EC/E2BServlet");
            IConnection conn = getConnection(factory);
            openConnection(conn);
            // The output stream is opened first and closed last, after the response has been read
            // from the input stream, so the reply is consumed while the request side is still
            // open.
            try (OutputStream os = getOutputStream(conn)) {
                send(os, sendMsg);
                try (InputStream is = getInputStream(conn)) {
                    return recv(is);
                }
            }
        } catch (Exception e) {
            // A failure while connecting, sending or receiving is rethrown as a service exception,
            // so queryPay ends without setting any state.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Each failure branch marks every payment UNKNOWN and returns null. Only a successful response
     * with a row yields an obssid for the detail query.
     */
    public String parseQueryPayB2e0007(PaymentInfo[] paymentInfos, String b2e0007RspMsg) {
        Element root = JDomUtils.string2Root(b2e0007RspMsg, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0007-rs");
        if (trn == null) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回trn-b2e0007-rs节点。", "SalaryQueryPayImpl_1",
                            "ebg-aqap-banks-boc-net", new Object[0]), "", "");
            return null;
        }

        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The outer status must be B001, compared without regard to case, before any row is read;
        // any other code is copied onto every payment along with the bank's message.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("查询批次支付结果(b2e0007)异常。", "SalaryQueryPayImpl_2",
                            "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg);
            return null;
        }
        List<Element> list = trn.getChildren("b2e0007-rs");
        if (null == list || 0 == list.size()) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回b2e0007-rs节点。", "SalaryQueryPayImpl_3",
                            "ebg-aqap-banks-boc-net", new Object[0]), "", "");
            return null;
        }
        // Only the first row is read; any further rows are ignored.
        Element rs = list.get(0);
        Element another_status = rs.getChild("status");
        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");

        String obssid = rs.getChildTextTrim("obssid");
        // An empty obssid marks every payment UNKNOWN with the row's own status code, yet is still
        // returned, so queryPay sees it empty and stops.
        if (StringUtils.isEmpty(obssid)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认，b2e0007返回结果。", "SalaryQueryPayImpl_6",
                            "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
        }

        return obssid;

    }

    private void getPayStateFromB2e0079(PaymentInfo[] paymentInfos, String obssid) {
        // 状态查询代发业务明细
        String b2e0079ReqMsg = pack_b2e0079(paymentInfos, obssid);
        String b2e0079RspMsg = sendAndRcv4Query(b2e0079ReqMsg);
        parse_b2e0079(paymentInfos, b2e0079RspMsg);
    }

    /**
     * Builds the detail query for the given obssid; insid is left empty here because obssid
     * identifies the batch.
     */
    public String pack_b2e0079(PaymentInfo[] paymentInfos, String obssid) {
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();

            // 报文头
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0079");
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0079-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0079-rq");
            JDomUtils.addChild(rq, "obssid", obssid);
            JDomUtils.addChild(rq, "insid", "");
            // Rows are requested starting at number 1, and recnum asks for enough rows to cover
            // the whole stored batch in a single reply.
            JDomUtils.addChild(rq, "begnum", "1");

            String bankBatchSeqID = paymentInfos[0].getBankBatchSeqID();
            // recnum counts every stored payment sharing this bank batch sequence id, not just the
            // ones in this request. Example: a request holding 200 payments of a 350-payment batch
            // sends recnum 350, and rows for the other 150 then find no match.
            List<PaymentInfo> allPaymentInfo = PaymentInfoService.getInstance()
                    .selectByBankBatchSeqID(bankBatchSeqID);
            JDomUtils.addChild(rq, "recnum", allPaymentInfo.size() + "");
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A missing response node marks every payment UNKNOWN. A node with no detail rows throws
     * instead, using the outer status, and leaves the payment states untouched.
     */
    public void parse_b2e0079(PaymentInfo[] paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0079-rs");
        if (trn == null) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回trn-b2e0079-rs节点。", "SalaryQueryPayImpl_9",
                            "ebg-aqap-banks-boc-net", new Object[0]), "", "");
            return;
        }
        List<Element> list = trn.getChildren("b2e0079-rs");
        if (list == null || list.size() == 0) {
            Element status = trn.getChild("status");
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "代发业务明细查询(b2e0079)失败,银行返回错误码：%1$s，错误信息：%2$s。",
                    "SalaryQueryPayImpl_8",
                    "ebg-aqap-banks-boc-net", new Object[0]),
                    rspcod, rspmsg));

        }
        parseEachPay(trn, paymentInfos);
    }

    private boolean needToParse(Element status) {
        String rspcod = status.getChildTextTrim("rspcod");
        if ("B500".equalsIgnoreCase(rspcod)) {
            return true;
        }
        return false;
    }

    /**
     * The matched set lives for the whole response, so each payment can be claimed by at most one
     * row. Rows that match no payment are skipped, and payments with no matching row keep whatever
     * state they had before.
     */
    private void parseEachPay(Element trn, PaymentInfo[] paymentInfos) {
        List<Element> list = trn.getChildren("b2e0079-rs");
        Set<PaymentInfo> matched = new HashSet<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            String toactn = rs.getChildTextTrim("toactn");
            String pydamt = rs.getChildTextTrim("pydamt");
            PaymentInfo info = selectPaymentInfo(paymentInfos, toactn + "_" + pydamt, matched);
            if (null != info) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // The checks run in order: B001 gives SUCCESS, the five listed codes give
                // SUBMITED, B052 or B030 give UNKNOWN, and only then is FailCode consulted. A code
                // in an earlier list therefore never becomes FAIL, even if FailCode lists it.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", another_rspcod,
                            another_rspmsg);
                } else if ("B054".equalsIgnoreCase(another_rspcod) || "B059".equalsIgnoreCase(
                        another_rspcod) || "B002".equalsIgnoreCase(another_rspcod)
                        || "B150".equalsIgnoreCase(another_rspcod) || "B251".equalsIgnoreCase(
                        another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod,
                            another_rspmsg);
                }else if ("B052".equalsIgnoreCase(another_rspcod) || "B030".equalsIgnoreCase(
                        another_rspcod) ) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。",
                                    "SalaryQueryPayImpl_4",
                                    "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod,
                            another_rspmsg);
                }
                else if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod,
                            another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。",
                                    "SalaryQueryPayImpl_4",
                                    "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod,
                            another_rspmsg);
                }

            }
        }
    }

    /**
     * Returns the first not-yet-matched payment whose key equals the row's key and records it in
     * matched. It returns null when no payment fits, which tells parseEachPay to skip that row.
     */
    private PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos,
                                          String key, Set<PaymentInfo> matched) {
        for (int i = 0; i < paymentInfos.length; i++) {
            // Matching is by the payee account plus the amount, joined with "_" and compared
            // without regard to case. For example, "6217001_100.00" matches a payment only if
            // getAmount() renders as "100.00". The bank's pydamt must therefore have the same
            // scale as the stored amount. A payment already matched by an earlier row is skipped,
            // so two payments that share an account and an amount each take one row.
            if (!matched.contains(paymentInfos[i]) && key.equalsIgnoreCase(paymentInfos[i].getIncomeAccNo()
                    + "_" + paymentInfos[i].getAmount())) {
                matched.add(paymentInfos[i]);
                return paymentInfos[i];
            }
        }
        return null;
    }
}
