/*
 * Allocation under transaction code b2e0019. It reuses CompanyPayImpl's whole pack and parse flow
 * and adds the group number to each payment element. Status queries go through the b2e0007 query
 * class, and match never selects it.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BocNetMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Allocation between the group's accounts through b2e0019, the class PretreatmentImpl routes
 * allocation to; it is never chosen by matching on the payment alone.
 */
public class AllocationPay0019Impl extends CompanyPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // AllocationQueryPayImpl adds nothing to CompanyQueryPayImpl, so results are polled by
        // insid through b2e0007.
        return AllocationQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0019";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金划拨(b2e0019)", "AllocationPay0019Impl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returning false keeps this class out of any selection by match, so it runs only where it
        // is named directly.
        return false;
    }

    /**
     * 集团号：由银行提供，联动支付和划拨业务需要填写。
     */
    @Override
    protected void packPayment(Element rq, PaymentInfo info) {
        // packPayment runs after the common fields, so grpidt is the last child of each
        // b2e0019-rq. Its value is the grpidt bank parameter, the same for every payment in the
        // batch.
        JDomUtils.addChild(rq, "grpidt", RequestContextUtils.getBankParameterValue(BocNetMetaDataImpl.grpidt));
    }
}
