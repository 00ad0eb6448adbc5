/*
 * Builds the bank's b2e0200 cross-border remittance request from a payment and turns the bank's
 * reply into payment states. The pack method takes a login access from LoginAccessManager for the
 * session token and always releases it in a finally block. The XML head carries terminal, customer
 * and operator values from the request context's bank parameters. The body maps each PaymentInfo
 * field onto the bank's request tags. The parse method first checks for a bank-level error, then
 * the overall status, then each returned item matched back by ERP_REF. Later status checks are
 * delegated to QueryOverseaPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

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
import kd.ebg.aqap.business.payment.utils.AttachmentUploadUtil;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 境外外汇汇款
 */

public class OverseaPayImpl extends AbstractPayImpl implements IPay {

    /**
     * Each request carries one payment, so the loop in pack normally adds a single b2e0200-rq, and
     * parse's use of the first payment's batch sequence stays tied to that payment.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * The follow-up status query sends b2e0204 with the same ERP_REF value that pack writes here,
     * which lets the two be matched.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryOverseaPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The lock taken here holds the token placed in the head; the finally block below returns
        // it even when packing throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            // This code must agree with getBizCode and with the trn-b2e0200-rq element name, since
            // the bank routes on it.
            JDomUtils.addChild(head, "trncod", "b2e0200");
            JDomUtils.addChild(head, "token", token);
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0200-rq");
            // For each payment, TRANS_TYPE is added directly under trn as a sibling of that
            // payment's b2e0200-rq block, not inside it.
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                //1
                JDomUtils.addChild(trn, "TRANS_TYPE", ""); //取值范围:O:onshore_bank_transfer 1:overseas_bank_transfer 2:onshore_transfer 3: overseas_transfer
                //2
                Element rq = JDomUtils.addChild(trn, "b2e0200-rq");
                //3
                JDomUtils.addChild(rq, "OBSS_ID", "");
                //4
                JDomUtils.addChild(rq, "AUTH_EXPIRY_DT", "");
                //5 S:短期本票 L:长期本票
                JDomUtils.addChild(rq, "REM_MODE", "S");
                //6 紧急程度 1普通 2加急
                if (info.is2Urgent()) {
                    // Urgent payments send level 2; every other payment, including a non-urgent
                    // one, sends level 1.
                    JDomUtils.addChild(rq, "RET_LVL", "2");
                } else {
                    JDomUtils.addChild(rq, "RET_LVL", "1");
                }
                //CEX_EQUIVALENCE=TRUE   CEX_AMT  与 banktranstype 取值均有关系   否则PUR_ACNO PUR_AMT     这个参数到底对应 哪个金额？
                //7
                boolean diffCurrency = info.isDiffCurrency();
                // When currencies differ, the amount and payer account go in the PUR fields and
                // the CEX fields stay empty; when they match, they go in CEX_AMT and CEX_ACNO and
                // the PUR fields stay empty. TRN_AMT always carries the amount, and toPlainString
                // keeps the text free of exponent notation, so 1E+3 is sent as "1000".
                if (diffCurrency) {
                    //FIXME 这个值与结算货币不一致时传值TRN_AMT；这个值与订单原币种 一致时传值CEX_AMT
                    JDomUtils.addChild(rq, "TRN_AMT", info.getAmount().toPlainString());
                    //8
                    JDomUtils.addChild(rq, "CEX_AMT", "");
                    //9
                    JDomUtils.addChild(rq, "CEX_ACNO", "");//套汇账号  TOKEN_ID  与  CEX_ACNo 保持一致
                    //10
                    JDomUtils.addChild(rq, "PUR_AMT", info.getAmount().toPlainString());
                    //11
                    JDomUtils.addChild(rq, "PUR_ACNO", info.getAccNo());
                } else {
                    //FIXME 这个值与结算货币不一致时传值TRN_AMT；这个值与订单原币种 一致时传值CEX_AMT
                    JDomUtils.addChild(rq, "TRN_AMT", info.getAmount().toPlainString());
                    //8
                    JDomUtils.addChild(rq, "CEX_AMT", info.getAmount().toPlainString());
                    //9
                    JDomUtils.addChild(rq, "CEX_ACNO", info.getAccNo());
                    //10
                    JDomUtils.addChild(rq, "PUR_AMT", "");
                    //11
                    JDomUtils.addChild(rq, "PUR_ACNO", "");
                }


                //12
                JDomUtils.addChild(rq, "TRN_CUR", info.getPayCurrency());
                //13
                JDomUtils.addChild(rq, "OTR_AMT", "");
                //14
                JDomUtils.addChild(rq, "OTR_ACNO", "");
                //15
                JDomUtils.addChild(rq, "FEE_ACNO", info.getPayerFeeAccNo());
                //16
                JDomUtils.addChild(rq, "FRN_NAME_50A", info.getAccName());
                //17
                JDomUtils.addChild(rq, "FRN_ADDRESS_50A", info.getPayerAddress());

                // Province and city are copied from the payer account as given, with no lookup or
                // validation.
                JDomUtils.addChild(rq, "FRN_PROVINCE_50A", info.getAccProvince());

                JDomUtils.addChild(rq, "FRN_CITY_50A", info.getAccCity());

                // The payer country may be stored as a name or as a code, so it is looked up by
                // name first and by code second; the tag receives the geteChart2 value of
                // whichever entry is found.
                CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(info.getAccCountry());

                if (code == null) {
                    code = ISOCountryUtils.getInstance().getCountryInfo(info.getAccCountry());
                }
                //18
                JDomUtils.addChild(rq, "FRN_COUNTRY_50A", code.geteChart2());

                // The organisation code is chosen per payer account from BankBusinessConfig. When
                // no code is configured for that account, the bank parameter orgid is used
                // instead.
                String bocNetOrgCode = BankBusinessConfig.getBocNetOrgCode(info.getAccNo());

                JDomUtils.addChild(rq, "ORG_CDE", StringUtils.isNotEmpty(bocNetOrgCode) ? bocNetOrgCode : RequestContextUtils.getBankParameterValue("orgid"));
                //20
                JDomUtils.addChild(rq, "BEDL_NAME_56A", "");
                //21
                JDomUtils.addChild(rq, "BEDL_ADDRESS_56A", "");
                //22
                JDomUtils.addChild(rq, "BDL_ACT_57A", "");
                //23
                JDomUtils.addChild(rq, "BEAK_NAME", info.getIncomeBankName());
                //24
                JDomUtils.addChild(rq, "BEAK_ADDRESS", info.getIncomeBankAddress());
                //25
                JDomUtils.addChild(rq, "TO_ACT_ACN_59A", info.getIncomeAccNo());
                //26
                JDomUtils.addChild(rq, "TO_NAME_59A", info.getIncomeAccName());
                //27
                JDomUtils.addChild(rq, "TO_ADDRESS_59A", info.getIncomeAddress());
                //28   这个有可能是代码 也可能是中文，故先找到代码code

                CountryISOCode incomeCountry = ISOCountryUtils.getInstance().getCountryInfoByName(info.getIncomeCountry());

                // The beneficiary country uses the same two-step lookup, by name and then by code,
                // as the payer country.
                if (incomeCountry == null) {
                    incomeCountry = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
                }


                // The same resolved incomeCountry also supplies the numeric COU_CDE a few lines
                // below, so both tags always describe one country.
                JDomUtils.addChild(rq, "TO_COUNTRY_59A", incomeCountry.geteChart2());
                //29
                JDomUtils.addChild(rq, "TO_CITY_59A", info.getIncomeCity());
                //30
                JDomUtils.addChild(rq, "POSTSCRIPTMT", info.getExplanation());
                //31
                String feeMode = "OUR";
                // The fee type maps "02" to BEN and "03" to SHA. Anything else, including null,
                // stays OUR, because equalsIgnoreCase is called on the literal.
                if ("02".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "BEN";
                } else if ("03".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "SHA";
                }
                JDomUtils.addChild(rq, "FEE_MODE", feeMode);
                //32
                JDomUtils.addChild(rq, "COU_CDE", incomeCountry.getNumberCode());
                //33
                String pay_type = "4";
                // The payment property maps "1" to type 2, "0" to type 1 and "2" to type 3. Any
                // other value, including null, sends type 4.
                if ("1".equalsIgnoreCase(info.getPayProperty())) {
                    pay_type = "2";
                } else if ("0".equalsIgnoreCase(info.getPayProperty())) {
                    pay_type = "1";
                } else if ("2".equalsIgnoreCase(info.getPayProperty()))//资本金支付
                {
                    pay_type = "3";
                }
                JDomUtils.addChild(rq, "PAY_TYPE", pay_type);
                //34
                JDomUtils.addChild(rq, "TRN_CD1", info.getTxCode());
                //35
                JDomUtils.addChild(rq, "TRN_CUR1", info.getPayCurrency());
                //36
                JDomUtils.addChild(rq, "TRN_AMT1", info.getTxAmount());
                //37
                JDomUtils.addChild(rq, "TRN_RE1", info.getTxPostscript());
                //38
                JDomUtils.addChild(rq, "TRN_CD2", "");
                //39
                JDomUtils.addChild(rq, "TRN_CUR2", "");
                //40
                JDomUtils.addChild(rq, "TRN_AMT2", "");
                //41
                JDomUtils.addChild(rq, "TRN_RE2", "");
                //42
                JDomUtils.addChild(rq, "IS_BGD_PAY", info.isBondGoodsFlag() ? "1" : "0");
                //43
                JDomUtils.addChild(rq, "COM_NUM", "");
                //44
                JDomUtils.addChild(rq, "INV_NUM", "");
                //45
                JDomUtils.addChild(rq, "WHB_NUM", "");
                //46
                JDomUtils.addChild(rq, "PER_NAME", info.getApplyName());
                //47
                JDomUtils.addChild(rq, "PER_TEL", info.getApplyPhone());
                //48  5-36
                JDomUtils.addChild(rq, "ERP_REF", info.getBankDetailSeqID());
                //49
                JDomUtils.addChild(rq, "REM_TYP", "1");
                //50
                JDomUtils.addChild(rq, "FEE_PAY_TYPE", "");
                //51中介机构编号
                JDomUtils.addChild(rq, "IBK_NUM", "");
                //52 取值现在都是BN
                JDomUtils.addChild(rq, "CUS_FLAG", "BN");
                //53
                JDomUtils.addChild(rq, "REMARK1", "");
                //54
                JDomUtils.addChild(rq, "REMARK2", "");
                //55
                JDomUtils.addChild(rq, "BED_BIC_57A", info.getIncomeSwiftCode());
                //56
                JDomUtils.addChild(rq, "TRF_DATE", "");

            }
            // The document is serialised with the request context charset; parse reads the reply
            // with the same charset.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Release failures are swallowed so that they cannot replace the packed message or
                // an exception already thrown while packing.
                la.unavailableRelease();
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        // The reply is parsed as one XML tree.
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // If the bank-level error check reports an error, the payments are returned as they stand
        // after that call, and the trans section is never read.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }

        // The overall status sits under trans/trn-b2e0200-rs/status. Its code decides whether the
        // individual item results are read at all.
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0200-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccess la = LoginAccessManager.searchLock();
        // The overall code is handed to the login access's token check before the result is
        // judged.
        la.checkTokenValid(rspcod);
        // Any overall code other than B001 marks every payment UNKNOWN rather than FAIL, with a
        // localized prompt to contact the bank, because the bank has not confirmed an outcome
        // either way.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "OverseaPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // Each returned item is matched through ERP_REF. getSeqIdFromInsid turns that value back
        // into the sequence id that selectPaymentInfo looks up, and items that match no payment
        // are skipped.
        List<Element> list = trn.getChildren("b2e0200-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            String erp_ref = rs.getChildTextTrim("ERP_REF"); //reference   serialID
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(erp_ref));
            if (null != info) {
                //银行参考号
                String obss_id = rs.getChildText("OBSS_ID");
                // OBSS_ID is stored as the bank reference before the item status is judged, so it
                // is kept even on failure.
                info.setBankRefID(obss_id);
                //解析中国银行 交易结果平台 status
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // Item codes are handled as follows: B001 becomes SUBMITED, 1014 becomes UNKNOWN,
                // codes listed by FailCode become FAIL, and any other code becomes UNKNOWN with a
                // localized message.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                    EBContext context = EBContext.getContext();
                    // The attachment upload is started asynchronously for the first payment's
                    // batch sequence and the context's logger batch number, and only on the B001
                    // branch.
                    AttachmentUploadUtil.async(paymentInfos.get(0).getBankBatchSeqID(), context.getLogger_batch_no());
                } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
                } else if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。", "OverseaPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
                }
            }

        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Same code as the trncod written in the request head.
        return "b2e0200";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境汇款申请(b2e0200)", "OverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[]{});
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Selects this implementation only for payments whose sub-business type equals
        // "overseaPay", ignoring case.
        return "overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Both the remittance request and its status query post to this same servlet path.
        factory.setUri("/B2EC/E2BServlet");
    }
}
