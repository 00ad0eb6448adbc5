/*
 * Builds and reads the deposit transfer messages shared by every current, fixed and notice deposit
 * operation and its query; the transaction code passed in decides the element names. Each
 * operation class picks the code, the date getter and which account is source or target, then
 * calls pack, and its reply goes through parse with the same code. parse writes the state, bank
 * code and message, and on success the deposit's details, into the CurAndFixedInfo it was given,
 * then returns it wrapped. Both pack and parse use LoginAccessManager.searchLock: pack for the
 * token, parse to check the reply code.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BocNetMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.curandfixed.bank.CurAndFixedInfo;
import kd.ebg.aqap.business.curandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Adapts the host's deposit transfers to the bank's messages and back: every current, fixed and
 * notice deposit transfer and its query send the same request shape under their own transaction
 * code and get the deposit back in the same reply shape.
 */
public class CurAndFixedAdapter implements IBankService {

    /**
     * 定活互转日期：设置了银行测试系统日期时取该日期，否则取当日。
     */
    public static String getTransferDate() {
        return getDate(BocNetMetaDataImpl.testServerDate);
    }

    /**
     * 定存查询日期：设置了银行测试系统日期（定存查询）时取该日期，否则取当日。
     */
    public static String getQueryDate() {
        return getDate(BocNetMetaDataImpl.testQryServerDate);
    }

    /**
     * An empty parameter falls back to today's date as yyyyMMdd; a set value is only trimmed, not
     * checked, and goes into the message as given.
     */
    private static String getDate(String key) {
        String date = RequestContextUtils.getBankParameterValue(key);
        return StringUtils.isEmpty(date) ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) : date.trim();
    }

    /**
     * The request: insid, date, the deposit, the account money leaves and the one it reaches, the
     * amount and the term; what a transfer does not need is sent empty.
     */
    public static String pack(String trncod, CurAndFixedInfo info, String date, String fromAccNo, String toAccNo) {
        // The login access is taken before the header needs its token and is released in finally,
        // whether building succeeds or throws. An exception from the release is swallowed, so it
        // cannot replace the packed message or the original error.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = Packer.getHeader(la.getToken(), trncod);
            Element trans = JDomUtils.addChild(root, "trans");
            // Element names embed the code: for b2e0150 the request body is trn-b2e0150-rq holding
            // b2e0150-rq.
            Element trn = JDomUtils.addChild(trans, "trn-" + trncod + "-rq");
            Element rq = JDomUtils.addChild(trn, trncod + "-rq");
            JDomUtils.addChild(rq, "insid", info.getBankDetailSeqID());
            JDomUtils.addChild(rq, "trfdate", date);
            JDomUtils.addChild(rq, "depositno", info.getDepositNo());
            // Each side is an actacn under fractn or toactn; the caller passes the accounts in the
            // order the money moves.
            JDomUtils.addChild(JDomUtils.addChild(rq, "fractn"), "actacn", fromAccNo);
            JDomUtils.addChild(JDomUtils.addChild(rq, "toactn"), "actacn", toAccNo);
            // A missing amount is sent as an empty element rather than left out.
            JDomUtils.addChild(rq, "trnamt", info.getAmount() == null ? "" : BigDecimalHelper.plain2(info.getAmount()));
            JDomUtils.addChild(rq, "term", info.getTerm());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The deposit in the reply goes into the transfer: B001 is done, a definite failure code fails
     * it, and anything else leaves it unknown.
     */
    public static EBBankCurAndFixedResponse parse(String trncod, CurAndFixedInfo info, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trn = root.getChild("trans").getChild("trn-" + trncod + "-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        // The outer response code goes to checkTokenValid before any state is written, so if that
        // check throws, the info is left untouched.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        Element rs = trn.getChild(trncod + "-rs");
        // An outer code other than B001, or a reply without the inner body, leaves the transfer
        // unknown even when the code is a failure code; only the inner status is checked against
        // FailCode.
        if (!"B001".equalsIgnoreCase(rspcod) || rs == null) {
            setState(info, PaymentState.UNKNOWN, rspcod, status.getChildTextTrim("rspmsg"));
            return new EBBankCurAndFixedResponse(info);
        }
        Element another_status = rs.getChild("status");
        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");
        if ("B001".equalsIgnoreCase(another_rspcod)) {
            setState(info, PaymentState.SUCCESS, another_rspcod, another_rspmsg);
            // Deposit details are copied only on success; an element absent from the reply sets
            // its field to null, because getChildTextTrim returns null for a missing child.
            info.setDepositNo(rs.getChildTextTrim("depositno"));
            info.setTerm(rs.getChildTextTrim("term"));
            info.setRate(rs.getChildTextTrim("rate"));
            info.setStartDate(rs.getChildTextTrim("startdate"));
            info.setEndDate(rs.getChildTextTrim("enddate"));
            info.setDepositState(rs.getChildTextTrim("dpstate"));
        } else if (FailCode.getInstance().isFail(another_rspcod)) {
            setState(info, PaymentState.FAIL, another_rspcod, another_rspmsg);
        } else {
            setState(info, PaymentState.UNKNOWN, another_rspcod, another_rspmsg);
        }
        return new EBBankCurAndFixedResponse(info);
    }

    private static void setState(CurAndFixedInfo info, PaymentState state, String code, String msg) {
        // The state is stored as the enum's name, for example SUCCESS.
        info.setState(state.name());
        info.setBankStatus(code);
        info.setBankMsg(msg);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // One code range stands for every transaction this adapter serves, b2e0150 to b2e0156.
        return "b2e0150-b2e0156";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("定活互转报文适配", "CurAndFixedAdapter_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
