/*
 * Polls payment results with b2e0007. It is the parent of the query classes for company,
 * allocation, credit-card, directed, collection, individual, linked and foreign-currency payments.
 * pack holds the per-login LoginAccess only while building the message and uses its token in the
 * head. parse leaves all status handling to QueryPayParser.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Status query b2e0007 by insid, one b2e0007-rq per payment. The other single-payment classes
 * query the same way, so their query classes extend this one.
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Each payment in a batch becomes one b2e0007-rq.
        return 20;
    }

    @Override
    public String pack(BankPayRequest request) {
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            // Unlike CompanyPayImpl, no transtype is written. The body holds only the per-payment
            // query elements.
            Element root = Packer.getHeader(la.getToken(), "b2e0007");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0007-rq");
            for (PaymentInfo info : request.getPaymentInfos()) {
                Element rq = JDomUtils.addChild(trn, "b2e0007-rq");
                // The insid is built by the same BocNetUtils.getInsid call as in
                // CompanyPayImpl.pack, so the query names the same instruction the payment sent.
                JDomUtils.addChild(rq, "insid", BocNetUtils.getInsid(info));
                JDomUtils.addChild(rq, "obssid", "");
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // unavailableRelease is called on every exit. Any exception it raises is
                // discarded, so it cannot replace the packed message or the packing error.
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // QueryPayParser.parseQueryPay gets the request's own list, and the same list is wrapped
        // in the response.
        QueryPayParser.parseQueryPay(paymentInfos, responseStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付结果查询(b2e0007)", "CompanyQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
