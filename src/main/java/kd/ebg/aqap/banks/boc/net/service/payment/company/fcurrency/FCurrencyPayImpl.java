/*
 * Builds and reads the bank's XML messages for a foreign-currency remittance under transaction
 * code b2e0062. pack takes a login access, writes a head holding the terminal, customer, operator,
 * transaction id and session token, then writes one b2e0062-rq element per payment. It releases
 * the login access in a finally block. parse checks for gateway errors, then the overall status
 * code, and then sets each payment's state from its own status element. Each returned element is
 * matched back to its payment through the sequence id derived from its insid.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency;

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
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FCurrencyPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests are posted to this path on the connection factory's host.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Reports a batch size of one, but the loop in pack handles a payment list of any size.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Names the query class paired with this payment type.
        return FCurrencyQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Alex Doe";
    }

    @Override
    public String getBizCode() {
        // The same code is written as trncod in pack and forms the trn-b2e0062-rq and
        // trn-b2e0062-rs element names, so all of these must change together.
        return "b2e0062";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("境内外币汇款申请", "FCurrencyPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment.
        return false;
    }

    @Override
    public String pack(BankPayRequest data) {
        // The login access is released in the finally block even if packing throws. An exception
        // from the release is swallowed so it cannot replace the packed result or the original
        // exception.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = data.getPaymentInfos();
            // Only when the configuration flag is on are the flag ids set from the bank detail
            // sequence ids, and this happens before any element is written.
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
            }
            // The token is read once and placed in the head. parse later passes the reply's
            // overall code to checkTokenValid on the same manager.
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0062");
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0062-rq");
            int size = paymentInfos.size();
            for (int i = 0; i < size; i++) {
                PaymentInfo info = paymentInfos.get(i);

                // Each payment gets its own request element under the single trn element.
                Element rq = JDomUtils.addChild(trn, "b2e0062-rq");

                // 银企对账号取明细流水号
                info.setBankRefID(BocNetUtils.getBankDetailSeqId(info));

                // The batch sequence id is stored from getSeqIdFromInsid. parse derives the lookup
                // key from the returned insid with the same method, so the insid format and that
                // method must stay consistent or replies will not find their payments.
                JDomUtils.addChild(rq, "insid", BocNetUtils.getInsid(info));
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID,
                    BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
                Element fractn = JDomUtils.addChild(rq, "fractn");
                // The transfer date is today's local date at packing time, written as a four-digit
                // year, a two-digit month and a two-digit day with no separators.
                JDomUtils.addChild(fractn, "trfdate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                JDomUtils.addChild(fractn, "trntyp", "T");
                JDomUtils.addChild(fractn, "trnamt", info.getAmount().toString());
                // The transfer currency is the payment's, also when it is bought with another currency.
                JDomUtils.addChild(fractn, "trncur", CurrencyUtils.convert2Bank(info.getPayCurrency()));
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
                JDomUtils.addChild(fractn, "feecurcod", info.getPayCurrency());
                JDomUtils.addChild(fractn, "frname", info.getAccName());
                JDomUtils.addChild(fractn, "fraddr", info.getBankAddress());
                String payAccNo = info.getAccNo();
                // A per-account organisation code from the configuration is used when it is
                // non-empty. Otherwise the orgid bank parameter is used.
                String orgCode = BankBusinessConfig.getBocNetOrgCode(payAccNo);
                JDomUtils.addChild(fractn, "orgcde",
                    StrUtil.isEmpty(orgCode) ? RequestContextUtils.getBankParameterValue("orgid") : orgCode);
                // Exactly one amount/account pair is filled. For the same currency, cexamt and
                // cexact carry the amount and payer account and the pur fields are empty. For a
                // different currency, puramt and puract carry them and the cex fields are empty.
                if (!info.isDiffCurrency()) {// 同货币
                    JDomUtils.addChild(fractn, "cexamt", info.getAmount().toString());
                    JDomUtils.addChild(fractn, "puract", "");
                    JDomUtils.addChild(fractn, "puramt", "");
                    JDomUtils.addChild(fractn, "cexact", payAccNo);
                } // 非同货币
                else {
                    JDomUtils.addChild(fractn, "cexact", "");
                    JDomUtils.addChild(fractn, "cexamt", "");
                    JDomUtils.addChild(fractn, "puramt", info.getAmount().toString());
                    JDomUtils.addChild(fractn, "puract", payAccNo);
                }
                JDomUtils.addChild(fractn, "othact", "");
                JDomUtils.addChild(fractn, "othamt", "");
                JDomUtils.addChild(fractn, "feeact", "");

                Element toactn = JDomUtils.addChild(rq, "toactn");
                // A same-bank payee gets bedtyp 1 with the payee's area code. Any other payee gets
                // bedtyp 0 with the payee's CNAPS code.
                if (info.getSameBank()) {
                    JDomUtils.addChild(toactn, "bedtyp", "1");
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeAreaCode());
                } else {
                    JDomUtils.addChild(toactn, "bedtyp", "0");
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeCnaps());
                }
                JDomUtils.addChild(toactn, "actacn", info.getIncomeAccNo());
                JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());
                // toaddr and beaadr are both filled from the payee bank address.
                JDomUtils.addChild(toactn, "toaddr", info.getIncomeBankAddress());
                JDomUtils.addChild(toactn, "beaknm", info.getIncomeBankName());
                JDomUtils.addChild(toactn, "beaadr", info.getIncomeBankAddress());
                JDomUtils.addChild(toactn, "bedlnm", "");
                JDomUtils.addChild(toactn, "bedadr", "");
                JDomUtils.addChild(toactn, "bdlact", "");
                JDomUtils.addChild(rq, "furinfo", info.getExplanation());

                // Payer fee type 02 gives BEN and 03 gives SHA, compared without regard to case.
                // Any other value, null included, keeps the default OUR.
                String feeMode = "OUR";
                if ("02".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "BEN";
                } else if ("03".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "SHA";
                }
                JDomUtils.addChild(rq, "feemode", feeMode);
                // The country is looked up by name first, then by the same value through
                // getCountryInfo. If neither lookup finds it, the getNumberCode call below throws
                // and no request string is returned.
                CountryISOCode isoCode =
                    ISOCountryUtils.getInstance().getCountryInfoByName(info.getIncomeCountry());
                if (isoCode == null) {
                    isoCode = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
                }
                JDomUtils.addChild(rq, "coucde", isoCode.getNumberCode());
                // Pay property 1 gives P, 0 gives A and 2 gives R. Anything else, null included,
                // gives O.
                String pay_mode = "O";
                if ("1".equalsIgnoreCase(info.getPayProperty())) {
                    pay_mode = "P";
                } else if ("0".equalsIgnoreCase(info.getPayProperty())) {
                    pay_mode = "A";
                } else if ("2".equalsIgnoreCase(info.getPayProperty())) {
                    pay_mode = "R";
                }
                JDomUtils.addChild(rq, "paytyp", pay_mode);

                // Urgent payments are sent as U and others as N. The bonded-goods flag becomes Y
                // or N.
                JDomUtils.addChild(rq, "priolv", info.getUrgent() ? "U" : "N");
                JDomUtils.addChild(rq, "canflg", info.isBondGoodsFlag() ? "Y" : "N");
                // Pay attribute D gives 2, E gives 1, M gives 4, S gives 6 and X gives 0, compared
                // without regard to case. Anything else, null included, gives 5.
                String payAttribute = "5";
                if ("D".equalsIgnoreCase(info.getPayAttribute())) {
                    payAttribute = "2";
                } else if ("E".equalsIgnoreCase(info.getPayAttribute())) {
                    payAttribute = "1";
                } else if ("M".equalsIgnoreCase(info.getPayAttribute())) {
                    payAttribute = "4";
                } else if ("S".equalsIgnoreCase(info.getPayAttribute())) {
                    payAttribute = "6";
                } else if ("X".equalsIgnoreCase(info.getPayAttribute())) {
                    payAttribute = "0";
                }
                JDomUtils.addChild(rq, "rettyp", payAttribute);
                // These elements are always sent, either empty or with values taken straight from
                // the payment, without any mapping.
                JDomUtils.addChild(rq, "lstdat", "");
                JDomUtils.addChild(rq, "trncd1", info.getTxCode());
                JDomUtils.addChild(rq, "trnam1", info.getTxAmount());
                JDomUtils.addChild(rq, "trnre1", info.getTxPostscript());
                JDomUtils.addChild(rq, "trncd2", "");
                JDomUtils.addChild(rq, "trnam2", "");
                JDomUtils.addChild(rq, "trnre2", "");
                JDomUtils.addChild(rq, "comnum", "");
                JDomUtils.addChild(rq, "invnum", "");
                JDomUtils.addChild(rq, "whbnum", "");
                JDomUtils.addChild(rq, "comcde", "");
                JDomUtils.addChild(rq, "pernam", info.getApplyName());
                JDomUtils.addChild(rq, "pertel", info.getApplyPhone());
                JDomUtils.addChild(rq, "dectyp", info.getDeclareFlag());// 是否申报
            }
            // The request is serialised with the request context charset, and parse decodes the
            // reply with the same charset.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                // 释放失败时忽略
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest data, String szXml) {
        // parse fills in states on the request's own PaymentInfo objects, so the response wraps
        // the same list it was given.
        Element root = JDomUtils.string2Root(szXml, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = data.getPaymentInfos();
        // When Parser reports a gateway-level error, the payments are returned as Parser left them
        // and no status element is read.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0062-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token check uses the overall code and runs before any payment state is changed.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Any overall code other than B001 marks every payment UNKNOWN with both bank codes
        // attached, leaving the final result to a status query.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            // 如果为B001外的状态码，则全部置为未知状态，需要查询确定状态。
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("银行返回不确定状态码，请联系银行处理。", "FCurrencyPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]),
                rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        // Each b2e0062-rs element carries the result for one payment.
        List<Element> list = trn.getChildren("b2e0062-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // 二级返回，逐笔处理
            Element sub = list.get(i);
            String insid = sub.getChildTextTrim("insid");
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));
            // A returned element whose insid matches no payment is skipped, so that payment keeps
            // the state it already had.
            if (null == info) {
                continue;
            }

            Element another_status = sub.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // B001 and 1014 are tested before FailCode, so those two codes never mark a payment
            // FAIL even if FailCode lists them. Only codes that FailCode recognises give FAIL, and
            // all other codes give UNKNOWN.
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                // B001：已提交
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
            } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                // 1014：状态未定
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
            } else if (FailCode.getInstance().isFail(another_rspcod)) {
                // 具体每笔明确的状态为失败的状态码，这笔就失败。
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
            } else {
                // 其他状态码均视为交易未确定，需查询确认。
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。", "FCurrencyPayImpl_2",
                        "ebg-aqap-banks-boc-net", new Object[0]),
                    another_rspcod, another_rspmsg);
            }
        }
        // Payments with no matching response element are returned in whatever state they were in
        // before parse ran.
        return new EBBankPayResponse(paymentInfos);
    }
}
