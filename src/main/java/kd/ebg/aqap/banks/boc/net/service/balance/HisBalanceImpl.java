/*
 * Fetches historical balances for a list of accounts over a date range with the b2e0012
 * transaction, producing one balance record per account entry in the bank's reply. pack writes one
 * request block per account, all sharing the request's start and end dates, under a token from
 * LoginAccessManager that is released in a finally block. parse checks the outer status, then each
 * account's own status, so a failed account carries an error on its record without discarding the
 * others. hisBalance passes the request to the inherited doBiz and returns its balances in a new
 * response.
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
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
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

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    EBGLogger log = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    /**
     * 历史余额，扣除归集户
     *
     * @param request
     * @return boolean
     */
    @Override
    public boolean match(BankBalanceRequest request) {
        // The cash-pool check reads the header's account, while the fixed and aggregator checks
        // read the request's account. Fixed accounts are excluded here, and the fixed-term class
        // matches exactly those.
        return !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
              && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo())
              && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // Both dates are checked before any token is taken; a null date throws
        // NullPointerException carrying the localized message.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空。", "HisBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空。", "HisBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        LoginAccess la = LoginAccessManager.searchLock();

        try {
            String userToken = la.getToken();
            Element root = Packer.getHeader(userToken, "b2e0012");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0012-rq");
            // An empty account list yields a request with no b2e0012-rq blocks.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0012-rq");
                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
                Element datescope = JDomUtils.addChild(rq, "datescope");
                // BASIC_ISO_DATE writes each date as eight digits, yyyyMMdd, with no separators.
                JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Runs whether packing succeeds or throws; a release failure is swallowed so it
                // cannot hide the result or the original exception.
                la.unavailableRelease();
            } catch (Exception ex) {
                // ignore
            }
        }

    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // Parser.parserB2eError inspects the root before any child element is navigated.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0012-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // As with the fixed-term query, the outer code reaches checkTokenValid before the success
        // test; here B001 is compared ignoring case.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        if (!"B001".equalsIgnoreCase(rspcod)) {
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
            BalanceInfo balanceInfo = new BalanceInfo();
            // The account is matched from the request's list by the returned actacn before the
            // status is examined, so error records still name their account.
            setBankAcnt(balanceInfo, request.getBankAcntList(), actacn);
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
            } else {
                //如果内层正常才解析，否则只返回错误信息，成功的还是能够拿到
                String curcde = account.getChildTextTrim("curcde");
                Element balance = rs.getChild("balance");
                String bokbal = balance.getChildTextTrim("bokbal");
                String avabal = balance.getChildTextTrim("avabal");
                String baldat = rs.getChildTextTrim("baldat");
                // bokbal is stored as the previous day's available balance, while avabal feeds
                // both the current and the available balance.
                setLastDayAvlBalance(balanceInfo, bokbal);
                setCurrentBalance(balanceInfo, avabal);
                setAvailableBalance(balanceInfo, avabal);
                setBankCurrency(balanceInfo, request.getCurrency(), curcde);
                // Appending 235959 stamps the balance at the last second of the bank's date: a
                // baldat of yyyyMMdd becomes yyyyMMdd235959, which the pattern parses as 23:59:59
                // on that day.
                setBalanceDateTime(balanceInfo, baldat + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            hisBalanceList.add(balanceInfo);
        }

        return new EBBankBalanceResponse(hisBalanceList);
    }

    @Override
    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>(1);
        // The result from doBiz is copied into a fresh list and response rather than returned as
        // is.
        EBBankBalanceResponse response = this.doBiz(request);
        balanceInfos.addAll(response.getBalances());
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public LocalDate limitDate() {
        return LocalDate.EPOCH;
    }

    @Override
    public String getDeveloper() {
        return "alex doe";
    }

    @Override
    public String getBizCode() {
        return "b2e0012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
