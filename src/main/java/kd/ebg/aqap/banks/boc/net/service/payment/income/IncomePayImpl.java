package kd.ebg.aqap.banks.boc.net.service.payment.income;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Collection (direct debit) through b2e0067: the bank debits the card in the income fields and
 * credits the payment's own account. A card at another bank goes with its deduction contract
 * number (cnt_number).
 */
public class IncomePayImpl extends CompanyPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IncomeQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0067";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代收(b2e0067)", "IncomePayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches on type income only, ignoring case and the individual flag.
        return "income".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    protected void packPayment(Element rq, PaymentInfo info) {
        // A same-bank card sends an empty cntnum. Any other card looks up its contract number by
        // the income account number.
        JDomUtils.addChild(rq, "cntnum", info.getSameBank() ? "" : BankBusinessConfig.getCntNumByAcnt(info.getIncomeAccNo()));
    }
}
