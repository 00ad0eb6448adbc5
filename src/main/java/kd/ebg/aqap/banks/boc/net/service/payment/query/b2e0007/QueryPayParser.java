/*
 * Applies a b2e0007 payment-status response to the given payments. The envelope is first checked
 * for an error, then the top-level status. After that, each result record is matched to a payment
 * by the sequence id taken from its insid, and that payment's state is set from the record's own
 * response code. Records that match no payment are skipped, and payments with no record are left
 * unchanged. The list overload only copies the list into an array and delegates.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayParser {

    public static void parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) {
        parseQueryPay(paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]), rspStr);
    }

    public static void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        // A bank-level error reply is handled here, before any part of the body is read.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0007-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The top-level code goes to the login lock's token check before the success test, so that
        // check also sees failing codes.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Any top-level code other than B001 aborts the whole query with an exception that carries
        // the code and message, and no payment state is changed.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("支付结果查询失败：%s。","QueryPayParser_3","ebg-aqap-banks-boc-net",new Object[0]), rspcod + rspmsg));
        }

        List<Element> list = trn.getChildren("b2e0007-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            String insid = rs.getChildTextTrim("insid");

            // The record's insid is converted to a sequence id that selects the payment; for
            // example, a record whose insid yields 12 updates the payment with sequence id 12, or
            // nothing if no payment has it.
            int seqId = BocNetUtils.getSeqIdFromInsid(insid);
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, seqId);
            if(null == info){
                continue;
            }

            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // Per-record codes are mapped to states: B001 is success, the five codes in the next
            // branch are still processing, and B052 and B030 are unconfirmed.
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", another_rspcod, another_rspmsg);
            } else if ("B054".equalsIgnoreCase(another_rspcod) || "B059".equalsIgnoreCase(another_rspcod)||
                    "B002".equalsIgnoreCase(another_rspcod) || "B150".equalsIgnoreCase(another_rspcod)||
                    "B251".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中请稍后。","QueryPayParser_1","ebg-aqap-banks-boc-net",new Object[0]), another_rspcod, another_rspmsg);
            } else if ("B052".equalsIgnoreCase(another_rspcod) || "B030".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。","QueryPayParser_2","ebg-aqap-banks-boc-net",new Object[0]), another_rspcod, another_rspmsg);
            } else {
                // Any code outside the listed sets is marked failed only if FailCode lists it;
                // otherwise the payment stays unknown, so a code not seen before never fails a
                // payment by default.
                if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                } else {
                    // 非以上码记为异常
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。","QueryPayParser_2","ebg-aqap-banks-boc-net",new Object[0]), another_rspcod, another_rspmsg);
                }
            }
        }
    }
}
