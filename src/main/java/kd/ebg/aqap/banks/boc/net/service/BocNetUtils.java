/*
 * Supplies the root element every bank message starts from and maps payment records to the
 * identifiers sent to the bank. Single payments use the detail sequence number for both insid and
 * bank sequence number, batches use the batch sequence number, and getSeqIdFromInsid reads a
 * number back out of such an identifier.
 */
package kd.ebg.aqap.banks.boc.net.service;

import java.util.List;

import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;

/**
 * 中行报文根节点，以及由批次、明细流水号生成的指令号（insid）和银行流水号。
 */
public class BocNetUtils {

    public static Element createRoot() {
        Element root = new Element("bocb2e");
        root.setAttribute("version", "100");
        root.setAttribute("security", "true");
        root.setAttribute("lang", "chs");
        return root;
    }

    /**
     * 单笔指令号：明细流水号。
     */
    public static String getInsid(PaymentInfo paymentInfo) {
        return paymentInfo.getBankDetailSeqID();
    }

    /**
     * 单笔银行流水号：明细流水号。
     */
    public static String getBankDetailSeqId(PaymentInfo paymentInfo) {
        return paymentInfo.getBankDetailSeqID();
    }

    /**
     * 批量指令号：批次流水号。
     */
    public static String getBankBatchSeqId(PaymentInfo paymentInfo) {
        return paymentInfo.getBankBatchSeqID();
    }

    /**
     * 查询批量指令时的指令号，与提交时的批量指令号一致。
     */
    public static String getInsidFromBatch(PaymentInfo paymentInfo) {
        return getBankBatchSeqId(paymentInfo);
    }

    /**
     * 从指令号（或流水号）末尾的数字取回流水序号，例如 00001234 得 1234；没有数字时为 -1。
     */
    public static int getSeqIdFromInsid(String insid) {
        if (insid == null) {
            return -1;
        }
        int start = insid.length();
        // Walks back over trailing digits but takes at most nine, so the parsed value stays below
        // the int limit; for 123456789012 only 456789012 is read, and for B00001234 the result is
        // 1234.
        while (start > 0 && Character.isDigit(insid.charAt(start - 1)) && insid.length() - start < 9) {
            start--;
        }
        return start == insid.length() ? -1 : Integer.parseInt(insid.substring(start));
    }

    /**
     * Writes the same reserved system field value onto each payment in the list through
     * PaymentInfoSysFiled.
     */
    public static void batchSetReservedSysField(List<PaymentInfo> paymentInfos, String field, Object value) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            PaymentInfoSysFiled.set(paymentInfo, field, value);
        }
    }
}
