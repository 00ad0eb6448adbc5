/*
 * Checks bank XML replies for an error block at trans/trn-b2eerror-rs. The first overload throws
 * with the bank's code and message when the block is present. The other overloads mark every given
 * payment FAIL for code 1012 and UNKNOWN for any other code, and return whether the block was
 * present.
 */
package kd.ebg.aqap.banks.boc.net.service;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

public class Parser {

    /**
     * Returns normally when the error block is absent, so the caller goes on to read the regular
     * response.
     */
    public static void parserB2eError(Element root) {
        Element trans = root.getChild("trans");
        Element trn_b2eerror_rs = trans.getChild("trn-b2eerror-rs");
        if (null != trn_b2eerror_rs) {
            Element status = trn_b2eerror_rs.getChild("status");
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回：%1$s，%2$s。", "Parser_4", "ebg-aqap-banks-boc-net",
                    new Object[0]), rspcod, rspmsg));
        }
    }

    public static boolean parserB2eError(Element root, List<PaymentInfo> paymentInfos) {
        // Copies the list to an array so both forms share one body.
        return parserB2eError(root, paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]));
    }

    public static boolean parserB2eError(Element root, PaymentInfo[] paymentInfos) {
        Element trans = root.getChild("trans");
        Element trn_b2eerror_rs = trans.getChild("trn-b2eerror-rs");
        if (null != trn_b2eerror_rs) {
            Element status = trn_b2eerror_rs.getChild("status");
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            // 1012 代表银行的xml解析错误，按失败处理
            if ("1012".equalsIgnoreCase(rspcod)) {
                // FAIL carries fixed texts plus the bank code, because the bank rejected the
                // request before acting on it.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("银行返回交易失败请联系银行处理。", "Parser_1", "ebg-aqap-banks-boc-net", new Object[0]), rspcod,
                        ResManager.loadKDString("XML解析失败。", "Parser_2", "ebg-aqap-banks-boc-net", new Object[0]));
            } else {
                // Any other code leaves the result open, so payments become UNKNOWN with the
                // bank's own code and message.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "Parser_3", "ebg-aqap-banks-boc-net",
                        new Object[0]), rspcod, rspmsg);
            }
            // True means the payment states were set here; false means no error block was found.
            return true;
        }
        return false;
    }

}
