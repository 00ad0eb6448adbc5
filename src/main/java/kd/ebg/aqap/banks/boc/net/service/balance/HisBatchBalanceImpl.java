/*
 * Fetches historical balances for many accounts in one b2e0012 request when batch balance querying
 * is switched on. match admits only requests that pass the same account exclusions as the single
 * history query, have batch querying enabled, and end strictly before today. pack emits one
 * request block per account with the shared date range under a borrowed token, releasing the token
 * in a finally block and logging any failure from that release. parse checks the outer status,
 * then records a result or an error for each account entry, and batchBalance returns what the
 * inherited doBiz produces in a new response.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.CashPoolHelper;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HisBatchBalanceImpl extends AbstractBalanceImpl implements IHisBatchBalance {

    EBGLogger logger = EBGLogger.getInstance().getLogger(HisBatchBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    /**
     * 用于批量历史余额，扣除归集户
     *
     * @param request
     * @return
     */
    @Override
    public boolean match(BankBalanceRequest request) {
        // Excludes cash-pool accounts (judged by the header's account), fixed accounts and
        // aggregator accounts, exactly as the single history query does.
        boolean flag = !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
              && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo())
              && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
        // Batch mode must also be enabled in BankBusinessConfig; with it off, match returns false
        // and this class never handles the request.
        flag &= BankBusinessConfig.isBatchBalanceQuery();

        // A null end date always rejects. Otherwise the end date must fall strictly before today,
        // so a range ending today or later is left to another implementation.
        if (request.getEndDate() != null && flag) {
            return LocalDate.now().isAfter(request.getEndDate());
        }
        return false;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // Both dates are checked before a token is taken; a null date throws NullPointerException
        // with the localized message.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空。", "HisBatchBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空。", "HisBatchBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        LoginAccess la = LoginAccessManager.searchLock();

        try {
            String userToken = la.getToken();
            Element root = Packer.getHeader(userToken, "b2e0012");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0012-rq");
            // Every account gets the same from and to dates, written as eight-digit yyyyMMdd
            // values.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0012-rq");
                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
                Element datescope = JDomUtils.addChild(rq, "datescope");
                JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception ex) {
                // A failure while releasing the login access is logged rather than silently
                // ignored; it still does not propagate out of pack.
                logger.error("批量历史余额接口查询打包异常", ex);
            }
        }

    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // Parser.parserB2eError examines the root before the trans element is read.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0012-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The outer code reaches checkTokenValid before the success test.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // The outer code is compared case-sensitively here, whereas the inner code below uses
        // equalsIgnoreCase, so an outer code of b001 in lower case is rejected.
        if (!"B001".equals(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        List<BalanceInfo> hisBalanceList = new ArrayList<BalanceInfo>(16);
        List<Element> rsList = trn.getChildren("b2e0012-rs");
        for (Element rs : rsList) {
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");
            // curcde is read before the status branch, although it is used only when the account's
            // inner status succeeds.
            String curcde = account.getChildTextTrim("curcde");
            BalanceInfo balanceInfo = new BalanceInfo();
            // The request's account is attached from the returned actacn before the status check,
            // so error records still identify their account.
            setBankAcnt(balanceInfo, request.getBankAcntList(), actacn);
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                // A failed account keeps only its error message, and the loop continues, so the
                // accounts that succeeded are still returned.
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
            } else {
                //如果内层正常才解析，否则只返回错误信息，成功的还是能够拿到
                Element balance = rs.getChild("balance");
                String bokbal = balance.getChildTextTrim("bokbal");
                String avabal = balance.getChildTextTrim("avabal");
                String baldat = rs.getChildTextTrim("baldat");
                // bokbal becomes the previous day's available balance, and avabal fills both the
                // current and the available balance.
                setLastDayAvlBalance(balanceInfo, bokbal);
                setCurrentBalance(balanceInfo, avabal);
                setAvailableBalance(balanceInfo, avabal);
                setBankCurrency(balanceInfo, request.getCurrency(), curcde);
                // The bank's eight-digit date plus 235959 parses to the last second of that day:
                // yyyyMMdd becomes yyyyMMdd235959, read as 23:59:59.
                setBalanceDateTime(balanceInfo, baldat + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            hisBalanceList.add(balanceInfo);
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    @Override
    public EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>(16);
        // The balances from doBiz are copied into a new list inside a new response object instead
        // of returning that response directly.
        EBBankBalanceResponse response = this.doBiz(request);
        balanceInfos.addAll(response.getBalances());
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public int limit() {
        return 15;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Uses the same transaction code as the single history query, so both classes send and
        // parse the same message layout.
        return "b2e0012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("b2e0012历史余额查询", "HisBatchBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }

}
