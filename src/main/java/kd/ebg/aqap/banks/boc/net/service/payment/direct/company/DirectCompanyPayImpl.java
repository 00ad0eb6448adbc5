/*
 * Directed payment under transaction code b2e0010. match adds a configured payer–payee pairing to
 * the company-transfer condition. packPayment appends the pair's agreement number to each payment
 * element. Both ask BankBusinessConfig.getDirectionAcntConfig with the payer and income account
 * numbers.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.direct.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Directed payment through b2e0010, for a payer and payee paired in BOC_NET_DIRECTION_ACNT; the
 * pair's agreement number goes with the transfer.
 */
public class DirectCompanyPayImpl extends CompanyPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return DirectCompanyQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0010";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("定向支付(b2e0010)", "DirectCompanyPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // A payment matches only when CompanyPayImpl.match accepts it and the direction lookup for
        // the account pair succeeds.
        return super.match(paymentInfo)
                && BankBusinessConfig.getDirectionAcntConfig(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo()).isSuccess();
    }

    @Override
    protected void packPayment(Element rq, PaymentInfo info) {
        // The lookup is repeated at pack time, and agrnum takes that result's getRspCode value.
        JDomUtils.addChild(rq, "agrnum", BankBusinessConfig.getDirectionAcntConfig(info.getAccNo(), info.getIncomeAccNo()).getRspCode());
    }
}
