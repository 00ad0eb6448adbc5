/*
 * Sends a batch of salary payments as one b2e0078 request and maps the bank's reply onto every
 * payment in the batch. pack takes the login lock for a token and builds one record. The payer,
 * purpose and same-bank flag in that record come from the first payment, the header holds the
 * total of all amounts, and there is one detail per payment. The lock is released in a finally
 * block. parse sets the same state on the whole batch from the top-level code and the per-record
 * codes. defaultQueryClass names SalaryQueryPayImpl as the status query, and match accepts only
 * the pay_for_salary sub-business type.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.salary;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BOC_NET_ProvinceCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.banks.boc.net.service.payment.BOCUseConvertor;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class SalaryPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    /**
     * 获取批量支付大小
     *
     * @return 批量支付大小
     */
    @Override
    public int getBatchSize() {
        return BankBusinessConfig.getBatchSize();
    }

    /**
     * 默认查询实现类
     *
     * @return 查询支付实现类
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "wang wu";
    }

    @Override
    public String getBizCode() {
        // This code matches the trncod that pack writes into the head.
        return "b2e0078";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("快捷代发业务(b2e0078);快捷代发业务明细查询 (b2e0079)","SalaryPayImpl_0","ebg-aqap-banks-boc-net",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matching ignores case, and a null sub-business type does not match.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            //setKdFlagID
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
        }
        // The lock is taken before the try so the finally block can release it whatever happens
        // while packing; the token it holds goes into the head.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0078");
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element action = JDomUtils.addChild(trans, "trn-b2e0078-rq");

            // transtype is 1 when the authorised-payment setting is on and empty otherwise; the
            // element is present in both cases.
            if (BankBusinessConfig.isSalaryPaymetByAuthorized()){
                JDomUtils.addChild(action, "transtype", "1");
            }else{
                JDomUtils.addChild(action, "transtype", "");
            }

            Element record = JDomUtils.addChild(action, "b2e0078-rq");
            // The whole batch shares one insid taken from the first payment, and every payment's
            // bank reference is set to it; an empty list throws at get(0).
            String insid = BocNetUtils.getBankBatchSeqId(paymentInfos.get(0));
            JDomUtils.addChild(record, "insid", insid);

            //设置银行参考号
            for (PaymentInfo paymentInfo : paymentInfos) {
                paymentInfo.setBankRefID(insid);
            }

            // The sequence id derived from the first payment's batch seq id is written to every
            // payment under the BANK_BATCH_SEQ_ID field key.
            BocNetUtils.batchSetReservedSysField(paymentInfos, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(paymentInfos.get(0).getBankBatchSeqID()));

            // The payer's area code, account and name come only from the first payment, so every
            // payment in a batch must share one payer account.
            Element fractn = JDomUtils.addChild(record, "fractn");
            JDomUtils.addChild(fractn, "fribkn", paymentInfos.get(0).getAreaCode());
            JDomUtils.addChild(fractn, "actacn", paymentInfos.get(0).getAccNo());
            JDomUtils.addChild(fractn, "actnam", paymentInfos.get(0).getAccName());
            JDomUtils.addChild(record, "pybcur", "CNY");
            // The header amount is the sum of all detail amounts. For example, details of 1000.00
            // and 2500.50 give pybamt 3500.50 and pybnum 2.
            JDomUtils.addChild(record, "pybamt", BigDecimalHelper.plain2(calcTotalAmt(paymentInfos)));
            JDomUtils.addChild(record, "pybnum", paymentInfos.size() + "");
            // 6-否 7-是
            JDomUtils.addChild(record, "crdtyp", paymentInfos.get(0).getSameBank() ? "7" : "6");
            JDomUtils.addChild(record, "furinfo", BOCUseConvertor.getBocSalaryUse(paymentInfos.get(0).getUseCN()));
            // The batch purpose is the first payment's explanation, cut to 200 by substringChinese
            // in the request charset; each detail's explanation is cut to 80.
            JDomUtils.addChild(record, "useinf", PaymentUtil.substringChinese(true, paymentInfos.get(0).getExplanation(), 200, RequestContextUtils.getCharset()));
            JDomUtils.addChild(record, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            for (int i = 0; i < paymentInfos.size(); i++) {
                Element details = JDomUtils.addChild(record, "detail");
                PaymentInfo info = paymentInfos.get(i);
                // 9位省市
                if (info.getSameBank()) {
                    JDomUtils.addChild(details, "toibkn", BOC_NET_ProvinceCode.getProvinceCode(info.getIncomeProvince(), info.getIncomeCity()));
                } else {
                    //否则12位cnaps
                    JDomUtils.addChild(details, "toibkn", info.getIncomeCnaps());
                }
                JDomUtils.addChild(details, "tobank", info.getIncomeBankName());
                JDomUtils.addChild(details, "toactn", info.getIncomeAccNo());
                // The header is fixed to CNY, but each detail sends the payment's own currency.
                JDomUtils.addChild(details, "pydcur", info.getCurrency());
                JDomUtils.addChild(details, "pydamt", BigDecimalHelper.plain2(info.getAmount()));
                JDomUtils.addChild(details, "toname", info.getIncomeAccName());
                JDomUtils.addChild(details, "toidtp", info.getCertType());
                JDomUtils.addChild(details, "toidet", info.getCertNum());
                String explanation = PaymentUtil.substringChinese(true, info.getExplanation(), 80, RequestContextUtils.getCharset());


                // Only a null explanation gets the localized default text; any non-null
                // explanation, even an empty one, uses the truncated value.
                JDomUtils.addChild(details, "furinfo", null == info.getExplanation() ? ResManager.loadKDString("代发工资","SalaryPayImpl_1","ebg-aqap-banks-boc-net",new Object[0]) : explanation);
                JDomUtils.addChild(details, "reserve1", "");
                JDomUtils.addChild(details, "reserve2", "");
                JDomUtils.addChild(details, "reserve3", "");
                JDomUtils.addChild(details, "reserve4", "");
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            // Exceptions from the release are swallowed so they cannot replace the packed message
            // or the original packing exception.
            try {
                // 切记，无论如何都要释放tOKEN
                la.unavailableRelease();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Adds every payment amount to a starting value of 0.00 using BigDecimalHelper.add.
     */
    private BigDecimal calcTotalAmt(List<PaymentInfo> paymentInfos) {
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo info = paymentInfos.get(i);
            total = BigDecimalHelper.add(total, info.getAmount());
        }
        return total;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest payRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = payRequest.getPaymentInfos();
        // The payments are passed to parserB2eError; when it reports an error, the batch is
        // returned at once and the body is not read.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0078-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token check runs before any branch on the code, so it also sees failure codes.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // Only 1011 fails the whole batch outright; any other top-level code that is not B001
        // marks the whole batch unknown rather than failed.
        if ("1011".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        if (!"B001".equalsIgnoreCase(rspcod)) {
            //超时类
            //目前程序是按照整批超时
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        //以下是成功后循环解析每笔结果额
        List<Element> list = trn.getChildren("b2e0078-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            String obssid = rs.getChildTextTrim("obssid");
            // The record's obssid is set as the bank reference of every payment in the batch.
            EBGBusinessUtils.setBankRefId(paymentInfos, obssid);
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                // A per-record B001 moves the batch only to SUBMITED, not SUCCESS; the final
                // outcome is left to the query class named by defaultQueryClass.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
            } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                //请求数据校验失败
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
            } else {
                // Codes other than B001 and 1014 fail the batch only when FailCode lists them; all
                // others leave it unknown, with a prompt to confirm with the bank.
                if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                } else {
                    // 超时类
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。","SalaryPayImpl_2","ebg-aqap-banks-boc-net",new Object[0]), another_rspcod, another_rspmsg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

}
