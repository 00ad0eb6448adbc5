/*
 * Payment to a person under transaction code b2e0061. It matches "pay" payments flagged individual
 * and adds the payee's certificate type and number to the payee block. All other fields and
 * response handling come from CompanyPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Payment to a person through b2e0061; the payee's certificate goes with the transfer.
 */
public class IndividualPayImpl extends CompanyPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0061";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私转账(b2e0061)", "IndividualPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The mirror of CompanyPayImpl.match, so each "pay" payment meets exactly one of the two
        // conditions.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.isIndividual();
    }

    @Override
    protected void packPayment(Element rq, PaymentInfo info) {
        // toactn was created earlier in CompanyPayImpl.pack, so the certificate fields follow
        // tobknm inside the same payee block.
        Element toactn = rq.getChild("toactn");
        JDomUtils.addChild(toactn, "toidtp", info.getCertType());
        JDomUtils.addChild(toactn, "toidet", info.getCertNum());
    }
}
