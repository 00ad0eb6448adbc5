/*
 * Builds and reads the single-payment transfer message shared by the payment classes that extend
 * CompanyPayImpl. pack takes the per-login LoginAccess from LoginAccessManager and puts its token
 * in the head. It writes one request element per payment, then calls packPayment so a subclass can
 * append its own fields. parse reads the outer status first, then matches each returned item to
 * its payment by the seq id recovered from insid. getTrncod names the head and the element names
 * in both pack and parse, so a subclass that overrides it changes both sides together.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.company;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Company transfer through b2e0009, one b2e0009-rq per payment. The directed, individual,
 * allocation and linked payments send the same message shape under their own transaction code,
 * so they extend this class and add their own fields.
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Each payment in a batch becomes its own rq element under one trn element.
        return 20;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0009";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公转账(b2e0009)", "CompanyPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Only "pay" payments that are not to a person match. The individual ones go to
        // IndividualPayImpl, whose match is the mirror condition.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !paymentInfo.isIndividual();
    }

    /**
     * The transaction code sent in the head and in the trn-/rq/rs element names.
     */
    protected String getTrncod() {
        // Defaults to the business code. LinkPayImpl overrides it so the message can go out as
        // b2e0020 while getBizCode stays b2e0017.
        return getBizCode();
    }

    /**
     * Whether this payment waits for a second approval online (transtype 1).
     */
    protected boolean isAuthorized() {
        // Read from BankBusinessConfig on each pack, so every payment in one message shares the
        // same transtype.
        return BankBusinessConfig.isPaymetByAuthorized();
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // When the flag is set, the KD flag id is derived from the bank detail seq id for the
        // whole list before any element is built.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
        }
        // The LoginAccess is looked up by customer id and bank login id from the current
        // EBContext, so every request of one login shares the same instance.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // The head carries the token and the transaction code from getTrncod. The same code
            // forms the trn-<code>-rq and <code>-rq names below.
            Element root = Packer.getHeader(token, getTrncod());
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-" + getTrncod() + "-rq");
            // transtype is "1" when online second approval is configured, and otherwise present
            // but empty.
            JDomUtils.addChild(trn, "transtype", isAuthorized() ? "1" : "");
            for (PaymentInfo info : paymentInfos) {
                // The bank reference is set on the payment while packing, before its element is
                // built.
                info.setBankRefID(BocNetUtils.getBankDetailSeqId(info));
                Element rq = JDomUtils.addChild(trn, getTrncod() + "-rq");
                // insid is what parse later maps back to this payment. An item whose insid gives
                // no matching seq id is skipped there.
                JDomUtils.addChild(rq, "insid", BocNetUtils.getInsid(info));
                JDomUtils.addChild(rq, "obssid", "");
                Element fractn = JDomUtils.addChild(rq, "fractn");
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
                JDomUtils.addChild(fractn, "actacn", info.getAccNo());
                JDomUtils.addChild(fractn, "actnam", info.getAccName());
                Element toactn = JDomUtils.addChild(rq, "toactn");
                // Same-bank payees are addressed by area code, others by CNAPS. A payment into the
                // internal settlement account pool is flagged cross-bank even inside this bank.
                boolean sameBank = info.getSameBank() && !BankBusinessConfig.isInnerPoolTransfer(info.getAccNo(), info.getIncomeAccNo());
                // For example, a same-bank payee outside the inner pool sends its income area code
                // and bocflag "1". The same payee into the inner settlement pool sends its CNAPS
                // code and bocflag "0".
                JDomUtils.addChild(toactn, "toibkn", sameBank ? info.getIncomeAreaCode() : info.getIncomeCnaps());
                JDomUtils.addChild(toactn, "actacn", info.getIncomeAccNo());
                JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());
                JDomUtils.addChild(toactn, "toaddr", info.getIncomeBankAddress());
                JDomUtils.addChild(toactn, "tobknm", info.getIncomeBankName());
                JDomUtils.addChild(rq, "bocflag", sameBank ? "1" : "0");
                // A null currency is treated as CNY before CurrencyUtils.convert2Bank maps it to
                // the bank's code.
                JDomUtils.addChild(rq, "trncur", CurrencyUtils.convert2Bank(info.getCurrency() == null ? "CNY" : info.getCurrency()));
                JDomUtils.addChild(rq, "trnamt", BigDecimalHelper.plain2(info.getAmount()));
                // Urgent payments are sent with priority "U", all others with "N".
                JDomUtils.addChild(rq, "priolv", info.getUrgent() ? "U" : "N");
                // The explanation goes through PaymentUtil.substringChinese with a limit of 200,
                // measured in the request charset.
                JDomUtils.addChild(rq, "furinfo", PaymentUtil.substringChinese(true, info.getExplanation(), 200, RequestContextUtils.getCharset()));
                // The transfer date is today's local date in BASIC_ISO_DATE form, yyyyMMdd, taken
                // at pack time.
                JDomUtils.addChild(rq, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
                // Called last, so subclass fields follow the common ones. IndividualPayImpl relies
                // on toactn already existing when it runs.
                packPayment(rq, info);
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // unavailableRelease is called on every exit, including when packing throws. Any
                // exception it raises is discarded, so it cannot replace the packed message or the
                // packing error.
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Adds the fields only this kind of payment sends; company transfer sends none.
     */
    protected void packPayment(Element rq, PaymentInfo info) {
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // When Parser.parserB2eError reports an error for the whole message, the list is returned
        // without reading the transaction body.
        if (Parser.parserB2eError(root, paymentInfos)) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trn = root.getChild("trans").getChild("trn-" + getTrncod() + "-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The outer rspcod is passed to checkTokenValid before any payment state is set.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Any other outer code leaves every payment unknown; the status query settles them.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回不确定状态码，请联系银行处理。", "CompanyPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        for (Element rs : trn.getChildren(getTrncod() + "-rs")) {
            // Response items are matched by insid rather than by position. Items that match
            // nothing are skipped, and payments with no item keep the state they had.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(rs.getChildTextTrim("insid")));
            if (null == info) {
                continue;
            }
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
            } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
            } else if (FailCode.getInstance().isFail(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
            } else {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。", "CompanyPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
