/*
 * Queries historical balances of aggregation accounts over a date range with the b2e0051 message.
 * pack requires both a start and an end date and borrows a login session for its token, releasing
 * it in finally. It writes the account number, CNAPS number, currency, an empty curflag and a
 * from/to date scope. parse applies the same header and transaction-status checks as the
 * current-day query. It then turns each b2e0051-rs element into one BalanceInfo carrying the
 * balance date that the bank returned.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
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
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 归集户历史余额查询
 */
public class AggregateHisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    EBGLogger log = EBGLogger.getInstance().getLogger(AggregateHisBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // Both dates are checked before a session is taken, so a missing date fails with the
        // localized message without touching the login pool.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空。", "AggregateHisBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空。", "AggregateHisBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));

        LoginAccess la = LoginAccessManager.searchLock();
        try {
            BankAcnt acnt = request.getAcnt();
            String token = la.getToken();

            // b2e0051 is the same code getBizCode reports and must match the trn element names
            // below.
            Element root = Packer.getHeader(token, "b2e0051");

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0051-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0051-rq");
            Element account = JDomUtils.addChild(rq, "account");

            JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
            JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            JDomUtils.addChild(account, "actcur", acnt.getCurrency());
            // curflag is written with no text, so the tag is present but empty.
            JDomUtils.addChild(account, "curflag");
            Element datescope = JDomUtils.addChild(rq, "datescope");

            // BASIC_ISO_DATE renders a LocalDate as yyyyMMdd with no separators, the same day
            // layout that parse later reads back from baldat.
            JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } finally {
            try {
                // Release errors are swallowed so they cannot mask the built request or an earlier
                // exception.
                la.unavailableRelease();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");

        Element trn = trans.getChild("trn-b2e0051-rs");

        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token is checked against the code before the success test, as in the current-day
        // query.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }

        // 16 is only an initial size; one entry is added per b2e0051-rs element, so a range of
        // several days can yield several entries.
        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);
        List<Element> children = trn.getChildren("b2e0051-rs");
        for (Element child : children) {
            Element acc = child.getChild("account");
            String account = acc.getChildTextTrim("actacn");

            Element balance = child.getChild("balance");
            String bokendbal = balance.getChildTextTrim("bokendbal");
            String tdybal = balance.getChildTextTrim("tdybal");
            //返回日期
            String baldat = balance.getChildTextTrim("baldat");

            BalanceInfo info = new BalanceInfo();
            // The account is looked up by the returned number in the request's account list.
            setBankAcnt(info, request.getBankAcntList(), account);
            // tdybal becomes the available balance and bokendbal the current balance; the currency
            // comes from the request.
            setAvailableBalance(info, tdybal);
            setCurrentBalance(info, bokendbal);
            setBankCurrency(info, request.getBankCurrency());
            // baldat holds only a day, so appending 000000 makes it midnight and lets the
            // yyyyMMddHHmmss pattern parse it; an eight-digit baldat becomes fourteen digits.
            setBalanceDateTime(info, baldat + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            hisBalanceList.add(info);
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    /**
     * 返回可查询的日期限制。
     *
     * @return 返回null,代表无时间限制。
     */
    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "b2e0051";
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Uses the same account-number flag as the current-day aggregation query.
        return BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("归集户历史可用余额查询", "AggregateHisBalanceImpl_4",
                "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
