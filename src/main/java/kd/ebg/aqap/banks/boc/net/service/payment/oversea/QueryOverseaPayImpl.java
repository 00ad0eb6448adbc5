/*
 * Queries the status of cross-border remittance applications with the bank's b2e0204 transaction,
 * identifying each payment by the same ERP_REF used when it was sent. The pack method holds a
 * login access only long enough to read its token. The parse method checks the overall status and
 * then reads each item's APPLY_STATE. For an accepted application it sends a separate message
 * through FrontProxy, built by packProxy and read by parseProxy, to learn the actual remittance
 * result. That result can fill in the remit number, actual amount, exchange rate and fees.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 跨境汇款申请状态查询
 */
public class QueryOverseaPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Up to 200 payments share one query message, one b2e0204-rq block each.
        return 200;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The lock is needed only for the token; the finally block releases it and ignores release
        // errors.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0204");
            JDomUtils.addChild(head, "token", token);
            Element trans = JDomUtils.addChild(root, "trans");
            // Each payment is identified by its bank detail sequence id as ERP_REF, the same value
            // sent with the original remittance. OBSS_ID is left blank.
            Element trn = JDomUtils.addChild(trans, "trn-b2e0204-rq");
            int size = paymentInfos.size();
            for (int i = 0; i < size; i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element rq = JDomUtils.addChild(trn, "b2e0204-rq");
                JDomUtils.addChild(rq, "ERP_REF", info.getBankDetailSeqID());
                JDomUtils.addChild(rq, "OBSS_ID", "");
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        // Unlike the remittance parse, the result of this error check is not used, so parsing
        // continues to the trans section.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0204-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccess la = LoginAccessManager.searchLock();
        la.checkTokenValid(rspcod);
        // A non-B001 overall code throws a service exception instead of changing any payment
        // state. The code and message are concatenated into the text, so code X with message Y
        // shows "XY".
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("支付结果查询失败：%s", "QueryOverseaPayImpl_6", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }
        List<Element> list = trn.getChildren("b2e0204-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);

            String erp_ref = rs.getChildTextTrim("ERP_REF"); //reference   serialID
            // Items whose ERP_REF matches no payment in this batch are skipped.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(erp_ref));
            if (null != info) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                String apply_state = rs.getChildText("APPLY_STATE");
                String fail_reason = rs.getChildText("FAIL_REASON");
                // APPLY_STATE is handled as follows: 0 triggers the proxy query, 1 becomes FAIL
                // with FAIL_REASON, and 2 becomes SUBMITED as still processing. Any other value,
                // including a missing tag, becomes UNKNOWN.
                if ("0".equalsIgnoreCase(apply_state)) {
                    // 申请已受理，再经前置代理查询实际汇款结果
                    String s = packProxy(info);
                    FrontProxy frontProxy = new FrontProxy();
                    // Each accepted item makes its own synchronous proxy round-trip inside this
                    // loop, so a batch with many accepted items makes as many extra calls.
                    String responseStr = frontProxy.sendAndRecvMsg(s);
                    parseProxy(info, responseStr);
                } else if ("1".equalsIgnoreCase(apply_state)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", apply_state, fail_reason);
                } else if ("2".equalsIgnoreCase(apply_state)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中请稍后。", "QueryOverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), apply_state, ResManager.loadKDString("银行处理中请稍后。", "QueryOverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]));
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", apply_state, ResManager.loadKDString("交易结果未知，实际交易结果请人工找银行确认。", "QueryOverseaPayImpl_3", "ebg-aqap-banks-boc-net", new Object[0]));
                }
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Only a SUCCESS status is taken as success; a RECORD_IS_NOT_EXIST code or any other status
     * leaves the payment UNKNOWN.
     */
    private void parseProxy(PaymentInfo info, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element body = JDomUtils.getChildElement(root, "body");
        Element rspPara = JDomUtils.getChildElement(body, "rspPara");
        String sta = JDomUtils.getChildText(rspPara, "status");
        String code = JDomUtils.getChildText(rspPara, "code");
        String msg = JDomUtils.getChildText(rspPara, "msg");
        // The code check is made first, so RECORD_IS_NOT_EXIST yields UNKNOWN even if the status
        // text says SUCCESS.
        if ("RECORD_IS_NOT_EXIST".equalsIgnoreCase(code) || !"SUCCESS".equalsIgnoreCase(sta)) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", "", ResManager.loadKDString("交易结果未知，实际交易结果请人工找银行确认。", "QueryOverseaPayImpl_3", "ebg-aqap-banks-boc-net", new Object[0]));
            return;
        }
        String out_ref = JDomUtils.getChildText(rspPara, "out_ref");
        String actual_amount = JDomUtils.getChildText(rspPara, "actual_amount");
        String sell_quote_price = JDomUtils.getChildText(rspPara, "sell_quote_price");
        String fee_amt = JDomUtils.getChildText(rspPara, "fee_amt");
        String fee_cur = JDomUtils.getChildText(rspPara, "fee_cur");
        info.setRemitNo(out_ref);
        // The actual amount is parsed only when present, so "99.80" becomes BigDecimal 99.80; text
        // that is not a number makes the BigDecimal constructor throw NumberFormatException.
        if (StringUtils.isNotEmpty(actual_amount)) {
            info.setActualAmount(new BigDecimal(actual_amount));
        }
        // Exchange rate, fee amount and fee currency are stored as the raw strings the proxy
        // returned, possibly null.
        info.setExchangeRate(sell_quote_price);
        info.setPayerFeeAmount(fee_amt);
        info.setPayerFeeCurrency(fee_cur);
        EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", "", ResManager.loadKDString("交易成功", "QueryOverseaPayImpl_5", "ebg-aqap-banks-boc-net", new Object[0]));
    }

    private String packProxy(PaymentInfo info) {
        // The proxy message has a simulator root with a head holding the current date and time, an
        // empty token and the payment's detail sequence id, and a body holding the item sequence
        // from the payment.
        Element simulator = new Element("simulator");
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", DateTimeUtils.formatDate(new Date()));
        JDomUtils.addChild(head, "reqTime", DateTimeUtils.formatTime(new Date()));
        JDomUtils.addChild(head, "token", "");
        JDomUtils.addChild(head, "sequence", info.getBankDetailSeqID());
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "itemSequence", info.getBankDetailSeqId());
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());


    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Same code as the trncod in the query head.
        return "b2e0204";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境汇款申请状态查询(b2e0204)", "QueryOverseaPayImpl_4", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Posts to the same servlet path as the remittance request.
        factory.setUri("/B2EC/E2BServlet");
    }
}
