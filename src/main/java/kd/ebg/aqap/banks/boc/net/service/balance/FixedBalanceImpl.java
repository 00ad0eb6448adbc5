/*
 * Queries the balance of a fixed-term account with the b2e0130 transaction and folds the bank's
 * entries into one balance record. pack builds the XML request around a token borrowed from
 * LoginAccessManager and releases that access in a finally block. parse checks the outer status,
 * then walks the b2e0130-rs entries and keeps only those for the requested account whose mapped
 * currency equals the requested currency. match sends to this class only accounts that
 * BankPropertyConfig flags as fixed.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.Packer;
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
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FixedBalanceImpl extends AbstractBalanceImpl implements IBalance {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(FixedBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest request) {
        // Only the single account on the request is packed; the request's account list is not
        // consulted here.
        String accno = request.getAcnt().getAccNo();
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0130");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0130-rq");
            JDomUtils.addChild(trn, "transtype", "");
            Element rq = JDomUtils.addChild(trn, "b2e0130-rq");
            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "actacn", accno);
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Runs whether packing succeeds or throws; an exception from the release is
                // swallowed, so it cannot replace the packed string or the original exception.
                la.unavailableRelease();
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String s) {
        Element root = JDomUtils.string2Root(s, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0130-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The outer code reaches checkTokenValid before the success test, so that call sees
        // failing codes as well as B001. Any other code, compared ignoring case, aborts with the
        // bank's code and message.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List<Element> list = trn.getChildren("b2e0130-rs");
        int size = list.size();
        // Exactly one BalanceInfo is returned however many entries match, because their amounts
        // are summed below.
        List<BalanceInfo> balances = new ArrayList<BalanceInfo>(1);
        List<String> balanceList = new ArrayList<String>(size);
        List<String> useableBalanceList = new ArrayList<String>(size);
        try {
            for (int i = 0; i < size; i++) {
                Element rs = list.get(i);
                String accno = rs.getChildTextTrim("actacn");
                if (accno.equalsIgnoreCase(request.getAcnt().getAccNo())) {
                    Element another_status = rs.getChild("status");
                    String another_rspcod = another_status.getChildTextTrim("rspcod");
                    String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                    // A failing inner status on a matching entry stops the whole parse instead of
                    // skipping that entry.
                    if (!"B001".equalsIgnoreCase(another_rspcod)) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询定期户余额失败，内层响应码:%s。", "FixedBalanceImpl_5", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod + another_rspmsg));
                    }
                    String txnamt = rs.getChildTextTrim("txnamt");
                    String useablequota = rs.getChildTextTrim("useablequota");
                    String trncur = rs.getChildTextTrim("trncur");
                    String newBankCurrency = BankCurrencyMapping.getInstance().getNewBankCurrency(trncur);
                    // The bank's currency code is translated through BankCurrencyMapping before
                    // the comparison; entries in another currency are logged and left out of both
                    // totals.
                    if (!request.getBankCurrency().equalsIgnoreCase(newBankCurrency)) {
                        logger.info("定期户{}的币别{}与请求查询币别不一致", accno, newBankCurrency);
                        continue;
                    }
                    balanceList.add(txnamt);
                    // An empty useablequota adds nothing to the available total, while txnamt is
                    // kept in every case.
                    if (StringUtils.isNotEmpty(useablequota)) {
                        useableBalanceList.add(useablequota);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions raised while walking the entries, such as a null actacn or status
            // element, are re-thrown with the generic parse-error message and the original as
            // cause.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户余额解析异常。", "FixedBalanceImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), e);
        }
        // Summing happens outside the try, so a non-numeric amount throws NumberFormatException
        // without that wrapper. Example: matching amounts 100.00 and 50.50 give 150.50.
        BigDecimal balance = new BigDecimal("0.0");
        if (CollectionUtil.isNotEmpty(balanceList)) {
            for (String balanceStr : balanceList) {
                balance = balance.add(new BigDecimal(balanceStr));
            }
        }
        logger.info("定期户{}总余额为{}", request.getAcnt().getAccNo(), balance);
        BigDecimal useableBalance = new BigDecimal("0.0");
        if (CollectionUtil.isNotEmpty(useableBalanceList)) {
            for (String balanceStr : useableBalanceList) {
                useableBalance = useableBalance.add(new BigDecimal(balanceStr));
            }
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankCurrency(request.getBankCurrency());
        // A total of exactly zero, including the case where nothing matched, leaves the current
        // balance unset rather than storing zero; the available balance below follows the same
        // rule.
        if (balance.compareTo(BigDecimal.ZERO) != 0) {
            balanceInfo.setCurrentBalance(balance);
        }
        if (useableBalance.compareTo(BigDecimal.ZERO) != 0) {
            balanceInfo.setAvailableBalance(useableBalance);
        }
        // The timestamp is the moment of parsing, not a time reported by the bank.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        balanceInfo.setBankAcnt(request.getAcnt());
        balances.add(balanceInfo);
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }

    @Override
    public String getDeveloper() {
        return "xy";
    }

    @Override
    public String getBizCode() {
        return "b2e0130";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("定期户余额", "FixedBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
