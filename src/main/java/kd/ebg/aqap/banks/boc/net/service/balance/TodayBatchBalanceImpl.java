/*
 * Runs the same b2e0005 current-day balance transaction for several accounts in one request, and
 * limit reports 15 accounts per call. match adds two conditions to the single-account exclusions:
 * the batch-query switch must be on, and the start date must be today. pack builds one request
 * element per account under a login token and releases that token afterwards. parse reads every
 * b2e0005-rs element, so a failing account gets an error on its own entry instead of failing the
 * whole call. It then fills in yesterday's available balances from a one-day HisBatchBalanceImpl
 * query, matched by account number.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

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
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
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

/**
 * 批量当日余额查询接口
 */
public class TodayBatchBalanceImpl extends AbstractBalanceImpl implements ITodayBatchBalance {

    /**
     * Logs parsed account numbers, last-day matches, and failures during packing or the history
     * query.
     */
    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBatchBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Same exclusions as the single-account query: the header account must not be cash-pool,
        // and the request account must be neither fixed nor aggregator.
        boolean flag = !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
                && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo())
                && !BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
        // A request is accepted only when batch balance querying is switched on in the bank
        // configuration.
        flag &= BankBusinessConfig.isBatchBalanceQuery();
        // A null start date or any false flag gives false; otherwise the start date must equal the
        // system's current date, so a request for yesterday is rejected.
        if (request.getStartDate() != null && flag) {
            return LocalDate.now().equals(request.getStartDate());
        }
        return false;
    }

    /**
     * Builds the same XML as the single-account pack; here a failure while releasing the token is
     * logged rather than ignored.
     */
    public String pack(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0005");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0005-rq");
            // The order of the request elements follows the account list; the reply is matched
            // back by account number, not by position.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0005-rq");
                Element account = JDomUtils.addChild(rq, "account");
                // 账户开户行行号
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                // 账号
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                logger.error("批量当日余额接口查询打包异常", e);
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0005-rs");

        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // Checked before the success test so that token-related codes reach the login manager even
        // when the call then fails.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // Unlike the single-account parser, this comparison is case-sensitive.
        if (!"B001".equals(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        // Each b2e0005-rs child describes one account; the count is not compared with the number
        // of accounts requested.
        List<Element> elements = trn.getChildren("b2e0005-rs");
        List<BalanceInfo> balances = new ArrayList<>(16);

        // The request accounts are handed to setBankAcnt together with each returned account
        // number.
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        for (Element rs : elements) {
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");

            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");
            logger.info("解析到中行返回的'账号'为" + actacn);

            BalanceInfo balanceInfo = new BalanceInfo();
            setBankAcnt(balanceInfo, bankAcntList, actacn);
            balanceInfo.setBankCurrency(request.getBankCurrency());
            // The timestamp comes from the local clock, not from the bank reply.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());

            // A failing account keeps its account, currency and time but gets error text instead
            // of amounts, and it is still added to the result.
            if (!"B001".equals(another_rspcod)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
            } else {
                // 币种
                String curcde = account.getChildTextTrim("curcde");

                Element balance = rs.getChild("balance");
                // 当前余额
                String bokbal = balance.getChildTextTrim("bokbal");
                // 可用余额
                String avabal = balance.getChildTextTrim("avabal");

                setBankCurrency(balanceInfo, request.getCurrency(), curcde);
                setCurrentBalance(balanceInfo, bokbal);

                setAvailableBalance(balanceInfo, avabal);

                String frzamt = balance.getChildTextTrim("frzamt");
                setFreezeBalance(balanceInfo, frzamt);
            }
            balances.add(balanceInfo);
        }
        //匹配上日余额
        List<BalanceInfo> lastDayBalanceList = getBatchLastDayBalance(request);
        // A null list means the history query failed or returned nothing, and then no entry gets a
        // last-day value.
        if (lastDayBalanceList != null) {
            // For each history entry, the first balance with an equal account number takes its
            // available balance, and break stops the search there; with 15 accounts on each side
            // this is at most 225 comparisons.
            for (int i = 0; i < lastDayBalanceList.size(); i++) {
                for (int j = 0; j < balances.size(); j++) {
                    if (lastDayBalanceList.get(i).getBankAcnt().getAccNo().equals(balances.get(j).getBankAcnt().getAccNo())) {
                        balances.get(j).setLastDayAvlBalance(lastDayBalanceList.get(i).getAvailableBalance());
                        logger.info("上日余额匹配成功，账号：" + lastDayBalanceList.get(i).getBankAcnt().getAccNo());
                        break;
                    }
                }
            }
        }
        return new EBBankBalanceResponse(balances);
    }

    /**
     * @method :getBatchLastDayBalance
     * @description :获取上日余额
     */
    private List<BalanceInfo> getBatchLastDayBalance(BankBalanceRequest rqst) {
        // The history request copies the accounts, currency, extra data and header, and sets the
        // start and end dates to the day before the system date.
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

            // A new HisBatchBalanceImpl instance is used for each call.
            EBBankBalanceResponse hisBalance = new HisBatchBalanceImpl().batchBalance(bankHisBalanceRequest);
            List<BalanceInfo> balanceInfos = hisBalance.getBalances();

            // An empty result is turned into null, so the caller needs only one null check.
            return (balanceInfos == null || balanceInfos.size() <= 0) ? null : balanceInfos;
        } catch (Exception e) {
            // The error is logged and null is returned, so the current balances are still returned
            // without last-day values.
            logger.error("查询中行上日余额出错.", e);
        }
        return null;
    }

    @Override
    public EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        // 16 is only the initial capacity; all entries that doBiz returns are copied.
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        EBBankBalanceResponse response = doBiz(request);
        balanceInfos.addAll(response.getBalances());

        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public int limit() {
        // The most accounts this implementation reports for one batch request.
        return 15;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Same transaction code as the one written into the request header by pack.
        return "b2e0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("b2e0005当日余额查询", "TodayBatchBalanceImpl_1", "ebg-aqap-banks-boc-net");
    }
}
