/*
 * Builds and reads the single-account current-day balance query for aggregation accounts, which
 * BankBusinessConfig flags by account number. pack borrows a login session from LoginAccessManager
 * for its token. It writes a b2e0050 XML request holding the account's CNAPS number and account
 * number, then releases the session in a finally block. parse checks the document for a header
 * error, then checks the transaction status, where any code other than B001 (case-insensitive)
 * aborts with a service exception. Each b2e0050-rs element then becomes one BalanceInfo holding
 * either the book and usable balances or that account's error text.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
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
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class AggregateBalanceImpl extends AbstractBalanceImpl implements ITodayBatchBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        // searchLock hands out a session that must be given back; the finally block pairs it with
        // unavailableRelease on every path, including a failure in getAcnt or while building the
        // XML.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            BankAcnt acnt = request.getAcnt();
            String token = la.getToken();

            // The header carries the session token and the b2e0050 code, the same value getBizCode
            // reports.
            Element root = Packer.getHeader(token, "b2e0050");

            Element trans = JDomUtils.addChild(root, "trans");

            Element trn = JDomUtils.addChild(trans, "trn-b2e0050-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0050-rq");
            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
            JDomUtils.addChild(account, "actacn", acnt.getAccNo());

            // Serialized with the context charset; parse decodes with the same charset, so the two
            // must stay matched.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } finally {
            // A failure to release is swallowed so it cannot replace the returned string or the
            // exception already in flight.
            try {
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // Capacity 1 fits the single account sent by pack, but the loop still adds one entry per
        // returned rs element.
        List<BalanceInfo> balances = new ArrayList<>(1);
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // Runs before any child lookup, so a header-level error surfaces before the trans element
        // is read.
        Parser.parserB2eError(root);

        Element trans = root.getChild("trans");

        Element trn = trans.getChild("trn-b2e0050-rs");
        Element status = trn.getChild("status");

        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token check runs before the success test, so the session manager sees the code even
        // when the call failed.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // A transaction-level failure rejects the whole response, while a per-account failure
        // below only marks that one entry.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List<Element> list = trn.getChildren("b2e0050-rs");
        for (Element rs : list) {
            Element account = rs.getChild("account");
            String accno = account.getChildTextTrim("actacn");

            BalanceInfo balanceInfo = new BalanceInfo();
            // The entry's account is matched by the returned account number against the request's
            // account list, not taken from the request directly.
            setBankAcnt(balanceInfo, request.getBankAcntList(), accno);
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // Example: a per-account rspcod of B001 stores bokbal as the current balance and
            // useablequota as the available balance; any other code leaves both unset and stores
            // the tip text as the error.
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                Element balance = rs.getChild("balance");

                String bokbal = balance.getChildTextTrim("bokbal");
                String useablequota = balance.getChildTextTrim("useablequota");

                setCurrentBalance(balanceInfo, bokbal);
                setAvailableBalance(balanceInfo, useablequota);

                // Currency comes from the request, not the response, and is set only on success.
                balanceInfo.setBankCurrency(request.getBankCurrency());
            } else {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(another_rspcod, another_rspmsg));
            }
            balances.add(balanceInfo);
        }

        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return "dev";

    }

    @Override
    public String getBizCode() {
        return "b2e0050";

    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("归集户当日可用余额查询。", "AggregateBalanceImpl_5",
                "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Decided by account number alone, so a flagged account is always routed to this class.
        return BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
}
