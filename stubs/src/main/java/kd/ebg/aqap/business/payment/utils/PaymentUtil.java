package kd.ebg.aqap.business.payment.utils;

import java.nio.charset.Charset;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Stand-in for the host platform's payment text helpers: the KD mark that identifies a payment in
 * the bank's summary, and cutting text to a byte length.
 */
public class PaymentUtil {

    public static void setKdFlagIDByBankBatchSeqID(List<PaymentInfo> infos) {
        infos.forEach(info -> setKdFlag(info, info.getBankBatchSeqID()));
    }

    public static void setKdFlagIDByBankDetailSeqID(List<PaymentInfo> infos) {
        infos.forEach(info -> setKdFlag(info, info.getBankDetailSeqID()));
    }

    private static void setKdFlag(PaymentInfo info, String seqID) {
        String flag = "KD" + seqID;
        info.setKdFlagID(flag);
        info.setExplanation(info.getExplanation() == null ? flag : info.getExplanation() + flag);
    }

    /**
     * Cuts the text to at most maxBytes bytes in the charset without splitting a character; with
     * fromStart false the end of the text is kept instead.
     */
    public static String substringChinese(boolean fromStart, String text, int maxBytes, String charset) {
        if (text == null) {
            return null;
        }
        Charset cs = Charset.forName(charset);
        StringBuilder kept = new StringBuilder();
        int bytes = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = fromStart ? text.codePointAt(i) : text.codePointBefore(text.length() - i);
            String ch = new String(Character.toChars(cp));
            bytes += ch.getBytes(cs).length;
            if (bytes > maxBytes) {
                break;
            }
            if (fromStart) {
                kept.append(ch);
            } else {
                kept.insert(0, ch);
            }
            i += ch.length();
        }
        return kept.toString();
    }
}
