package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Stand-in for the host platform's payment helpers: setting states and references, and finding a
 * payment of a batch again by the number of its detail sequence ID.
 */
public class EBGBusinessUtils {

    public static void setPaymentState(PaymentInfo info, PaymentState state, String message, String bankStatus, String bankMsg) {
        info.setPaymentState(state.name());
        info.setStateMsg(message);
        info.setBankStatus(bankStatus);
        info.setBankMsg(bankMsg);
    }

    public static void setPaymentState(PaymentInfo[] infos, PaymentState state, String message, String bankStatus, String bankMsg) {
        for (PaymentInfo info : infos) {
            setPaymentState(info, state, message, bankStatus, bankMsg);
        }
    }

    public static void setPaymentState(List<PaymentInfo> infos, PaymentState state, String message, String bankStatus, String bankMsg) {
        setPaymentState(infos.toArray(new PaymentInfo[0]), state, message, bankStatus, bankMsg);
    }

    public static void setBankRefId(List<PaymentInfo> infos, String bankRefID) {
        infos.forEach(info -> info.setBankRefID(bankRefID));
    }

    public static PaymentInfo selectPaymentInfo(PaymentInfo[] infos, int seqID) {
        for (PaymentInfo info : infos) {
            String detail = info.getBankDetailSeqID();
            if (detail != null && detail.matches("\\d+") && Long.parseLong(detail) == seqID) {
                return info;
            }
        }
        return null;
    }

    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, int seqID) {
        return selectPaymentInfo(infos.toArray(new PaymentInfo[0]), seqID);
    }
}
