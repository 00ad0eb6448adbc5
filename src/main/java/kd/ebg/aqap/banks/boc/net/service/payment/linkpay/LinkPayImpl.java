/*
 * Linked payment sent as b2e0017 or b2e0020, chosen by configuration. getBizCode stays b2e0017,
 * while getTrncod decides the head code and element names on both pack and parse. The group number
 * is appended to each payment element. Results are queried through b2e0007.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.linkpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.BocNetMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Linked payment: the payment leaves from a member account of the group, through b2e0017 or
 * the old b2e0020.
 */
public class LinkPayImpl extends CompanyPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return LinkQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        // This is the fixed business code. The wire code comes from getTrncod and may differ.
        return "b2e0017";
    }

    /**
     * The new linked-pay interface b2e0017 unless BOC_NET_LINKPAY_TYPE chooses the old b2e0020.
     */
    @Override
    protected String getTrncod() {
        // The setting is read on each call, and parse calls it again. It must still give the same
        // code when the reply is read, or trn-<code>-rs will not be found.
        return BankBusinessConfig.isB2e0017LinkpayType() ? "b2e0017" : "b2e0020";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("联动支付(b2e0017/b2e0020)", "LinkPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "linkPay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    /**
     * 集团号：由银行提供，联动支付和划拨业务需要填写。
     */
    @Override
    protected void packPayment(Element rq, PaymentInfo info) {
        // Appended after the common fields from the grpidt bank parameter, the same value for
        // every payment in the batch.
        JDomUtils.addChild(rq, "grpidt", RequestContextUtils.getBankParameterValue(BocNetMetaDataImpl.grpidt));
    }
}
