/*
 * Queries the current-day balance of a single account through the bank's b2e0005 XML transaction,
 * for any account that is not a cash-pool, fixed or aggregator account. balance hands the request
 * to the inherited doBiz and copies the balances it returns into a fresh response. pack builds the
 * request under a login token taken from LoginAccessManager and always releases that token in a
 * finally block. parse checks two status levels and maps one account's amounts into a BalanceInfo.
 * It then attaches yesterday's available balance, which it gets by running a one-day
 * HisBalanceImpl query.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.CashPoolHelper;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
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

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    /**
     * Logger for the values that parse reads and for failures of the previous-day query.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Relative servlet path for the request; the batch variant uses the same endpoint.
        factory.setUri("/B2EC/E2BServlet");
    }

    /**
     * The cash-pool test reads the account from the request header, while the fixed and aggregator
     * tests read request.getAcnt(); all three must be false for this class to apply.
     */
    public boolean match(BankBalanceRequest request) {
        return !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
                && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo())
                && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
    }

    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        // Sized for one entry, because parse below builds exactly one BalanceInfo.
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        EBBankBalanceResponse response = doBiz(request);
        balanceInfos.addAll(response.getBalances());
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // The token lock is taken before any XML is built, and the finally block releases it even
        // if packing throws; an exception from the release is ignored, so the packed string is
        // still returned.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // The header carries the token and the transaction code that getBizCode also reports.
            Element root = Packer.getHeader(token, "b2e0005");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0005-rq");
            // Adds one b2e0005-rq element per account, holding the bank branch number and the
            // account number; an empty list leaves trn-b2e0005-rq with no children.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0005-rq");
                Element account = JDomUtils.addChild(rq, "account");
                // 账户开户行行号
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                // 账号
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            }
            // Serialized with the request-context charset, the same one parse uses to read the
            // reply.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // Runs before any child lookup, so any error handling it does happens before trans is
        // read.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0005-rs");

        Element status = trn.getChild("status");
        // 返回代码
        String rspcod = status.getChildTextTrim("rspcod");
        // 返回信息
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The token check sees the outer code before the success test, so a token-related code
        // reaches the login manager even when the method then throws.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Case-insensitive match; any outer code other than B001 aborts with the bank's code and
        // message as tip text.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        // getChild reads the first b2e0005-rs, and its own status must also be B001 or the whole
        // query fails.
        Element rs = trn.getChild("b2e0005-rs");
        Element another_status = rs.getChild("status");
        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");
        if (!"B001".equalsIgnoreCase(another_rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
        }

        // actname and curcde are only logged here, and curcde is used later for currency; actname
        // is never stored on the result.
        Element account = rs.getChild("account");
        // 账号
        String actacn = account.getChildTextTrim("actacn");
        log.info("解析到中行返回的'账号'为" + actacn);
        // 账户名称
        String acntname = account.getChildTextTrim("actname");
        log.info("解析到中行返回的'账户名称'为" + acntname);
        // 币种
        String curcde = account.getChildTextTrim("curcde");
        log.info("解析到中行返回的'余额币种'为" + curcde);

        Element balance = rs.getChild("balance");
        // 当前余额
        String bokbal = balance.getChildTextTrim("bokbal");
        // bokbal and frzamt are passed on as read, while avabal falls back to "0.00" when it is
        // missing or blank, so an empty avabal element yields a zero available balance.
        String frzamt = balance.getChildTextTrim("frzamt");

        // 可用余额
        String avabal =
                StringUtils.defaultIfBlank(balance.getChildTextTrim("avabal"), "0.00") ;
        log.info("解析到中行返回的'当前余额'为" + bokbal);
        log.info("解析到中行返回的'可用余额'为" + avabal);


        // 余额日期
        String baldat = rs.getChildTextTrim("baldat");
        // baldat is only logged; the balance timestamp comes from the local clock instead.
        log.info("解析到中行返回的'余额日期'为" + baldat);


        List<BalanceInfo> balances = new ArrayList<>(1);
        BalanceInfo balanceInfo = new BalanceInfo();
        balances.add(balanceInfo);
        // 当前余额
        setCurrentBalance(balanceInfo, bokbal);

        // 可用余额
        setAvailableBalance(balanceInfo, avabal);

        // 冻结金额
        setFreezeBalance(balanceInfo, frzamt);

        // The account object carries only the number the bank returned, not the request's
        // BankAcnt.
        BankAcnt bankAcnt = new BankAcnt();
        balanceInfo.setBankAcnt(bankAcnt);
        balanceInfo.setBankCurrency(request.getBankCurrency());
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        bankAcnt.setAccNo(actacn);
        // Currency is resolved from the requested currency together with the returned curcde.
        setBankCurrency(balanceInfo, request.getCurrency(), curcde);

        // getLastDayBalance catches its own failures and returns an empty BalanceInfo; this catch
        // sets 0.0 for anything that still escapes, such as an exception thrown while reading the
        // available balance.
        try {
            BalanceInfo lastDayBalance = getLastDayBalance(request);
            balanceInfo.setLastDayAvlBalance(lastDayBalance.getAvailableBalance());
        } catch (Exception e) {
            balanceInfo.setLastDayAvlBalance(BigDecimal.valueOf(0.0));
        }

        return new EBBankBalanceResponse(balances);
    }

    /**
     * @method :getLastDayBalance
     * @description :获取上日余额
     */
    private BalanceInfo getLastDayBalance(BankBalanceRequest rqst) {
        // Stays empty when the history query fails or returns no rows, so the caller then reads an
        // unset available balance.
        BalanceInfo lastDayBalance = new BalanceInfo();
        try {
            //获取前一日日期
            LocalDate yesterday = LocalDate.now().minusDays(1);
            //查询历史余额
            BankBalanceRequest bankHisBalanceRequest = new BankBalanceRequest();
            bankHisBalanceRequest.setBankAcntList(rqst.getBankAcntList());
            bankHisBalanceRequest.setCurrency(rqst.getCurrency());
            bankHisBalanceRequest.setStartDate(yesterday);
            bankHisBalanceRequest.setEndDate(yesterday);
            bankHisBalanceRequest.setExtData(rqst.getExtData());
            bankHisBalanceRequest.setHeader(rqst.getHeader());

            // A new HisBalanceImpl is run with the same accounts, currency, extra data and header;
            // only the first returned entry's available balance is used.
            EBBankBalanceResponse hisBalance = new HisBalanceImpl().hisBalance(bankHisBalanceRequest);
            List<BalanceInfo> balances = hisBalance.getBalances();

            if (null != balances && balances.size() > 0) {
                lastDayBalance.setAvailableBalance(balances.get(0).getAvailableBalance());
                log.info("中行上日余额:" + balances.get(0).getAvailableBalance());
            }
        } catch (Throwable t) {
            log.info("查询中行上日余额出错.", t);
        }
        return lastDayBalance;
    }


    public String getDeveloper() {
        return "alex doe";
    }

    /**
     * Also used as the transaction code in Packer.getHeader.
     */
    public String getBizCode() {
        return "b2e0005";
    }

    public String getBizDesc() {
        // Localized description loaded by resource key from this bank module.
        return ResManager.loadKDString("今日余额", "TodayBalanceImpl_1", "ebg-aqap-banks-boc-net");
    }
}
