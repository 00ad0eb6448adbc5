/*
 * Queries the current-day deposit balance for several accounts in one b2e0050 request. match
 * chooses this class only when both request dates are today and at least one selected account is
 * flagged by BankBusinessConfig.isQueryDepositBal. pack applies the same filter and adds one
 * b2e0050-rq block per flagged account under a single transaction element, using a borrowed login
 * token that is released in finally. parse checks the header and the transaction status. It then
 * builds one BalanceInfo per returned rs element, stamped with the parse time and the request
 * currency, holding either a deposit balance or that account's error text.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchDepositBalBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 上存余额查询接口
 * 仅支持查询当日余额
 */
public class DepositBalanceImpl extends AbstractBalanceImpl implements ITodayBatchDepositBalBalance {

    EBGLogger logger = EBGLogger.getInstance().getLogger(DepositBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The filter repeats the test in match, so unflagged accounts never reach the request even
        // when mixed with flagged ones; three selected accounts with one flagged give one rq
        // block.
        List<BankAcnt> bankAcntList = bankBalanceRequest.getBankAcntList();
        // 过滤一下, 只把上存户的账户取到
        bankAcntList = bankAcntList.stream().filter(bankAcnt -> BankBusinessConfig.isQueryDepositBal(bankAcnt.getAccNo())).collect(Collectors.toList());

        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0050");
            Element trans = JDomUtils.addChild(root, "trans");

            Element trn = JDomUtils.addChild(trans, "trn-b2e0050-rq");

            // Unlike the aggregation query, each account gets its own rq block inside the same trn
            // element.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0050-rq");
                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                logger.error("上存余额接口查询打包异常", e);
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");

        Element trn = trans.getChild("trn-b2e0050-rs");
        Element status = trn.getChild("status");

        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // This comparison is case-sensitive, while the aggregation classes use equalsIgnoreCase.
        if (!"B001".equals(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        List<Element> elements = trn.getChildren("b2e0050-rs");
        List<BalanceInfo> balances = new ArrayList<>(12);
        BankAcnt bankAcnt;
        for (Element rs : elements) {
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");

            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");

            logger.info("解析到中行返回的'账号'为" + actacn);

            BalanceInfo balanceInfo = new BalanceInfo();
            // A new BankAcnt holding only the returned account number is attached instead of the
            // request's own account object, so its other fields stay unset.
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(actacn);
            balanceInfo.setBankAcnt(bankAcnt);
            balanceInfo.setBankCurrency(bankBalanceRequest.getBankCurrency());
            // The balance time is the moment of parsing, not a value from the response.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());

            if (!"B001".equals(another_rspcod)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
            } else {
                Element balance = rs.getChild("balance");
                String bokbal = balance.getChildTextTrim("bokbal");
                // Only bokbal is read, and it is stored as the deposit balance; the current and
                // available balances stay unset.
                setDepositBalance(balanceInfo, bokbal);
            }
            balances.add(balanceInfo);
        }
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0050";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("上存余额查询", "DepositBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    /**
     * 仅在起始和截止日期均为当日，且所选账号中存在上存户时匹配。
     */
    @Override
    public boolean match(BankBalanceRequest request) {
        // 查询当日
        LocalDate today = LocalDate.now();
        // Both dates must equal today; a null date fails equals and so fails the match.
        boolean matchTime = today.equals(request.getStartDate()) && today.equals(request.getEndDate());
        // 只查询上存户
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // 所选择的账号集合里的账号不存在上存户
        boolean noDepositAcnt = bankAcntList.stream().filter(bankAcnt -> BankBusinessConfig.isQueryDepositBal(bankAcnt.getAccNo())).collect(Collectors.toList()).isEmpty();
        // Example: with both dates today and two accounts of which one is flagged, the result is
        // true; with none flagged, or with either date not today, it is false.
        return matchTime && !noDepositAcnt;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
}
