package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Stand-in for the host platform's base of balance services: doBiz packs, sends and parses, and
 * the setters turn the bank's text into the balance's fields.
 */
public abstract class AbstractBalanceImpl extends AbstractImpl implements IBankService {

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String response);

    public abstract boolean match(BankBalanceRequest request);

    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        return parse(request, sendAndRecvMsg(pack(request)));
    }

    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        return doBiz(request);
    }

    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        return doBiz(request);
    }

    public EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        return doBiz(request);
    }

    /** Accounts one request may carry. */
    public int limit() {
        return 1;
    }

    private static BigDecimal amount(String text) {
        return StringUtils.isEmpty(text) ? null : new BigDecimal(text.trim());
    }

    public void setCurrentBalance(BalanceInfo info, String amount) {
        info.setCurrentBalance(amount(amount));
    }

    public void setAvailableBalance(BalanceInfo info, String amount) {
        info.setAvailableBalance(amount(amount));
    }

    public void setFreezeBalance(BalanceInfo info, String amount) {
        info.setFreezeBalance(amount(amount));
    }

    public void setLastDayAvlBalance(BalanceInfo info, String amount) {
        info.setLastDayAvlBalance(amount(amount));
    }

    public void setDepositBalance(BalanceInfo info, String amount) {
        info.setDepositBalance(amount(amount));
    }

    public void setBankCurrency(BalanceInfo info, String currency) {
        info.setBankCurrency(currency);
    }

    /** The bank's currency code, as ISO, where the bank sent one; else the request's currency. */
    public void setBankCurrency(BalanceInfo info, String currency, String bankCurrency) {
        info.setBankCurrency(StringUtils.isEmpty(bankCurrency) ? currency : CurrencyUtils.convert2Iso(bankCurrency));
    }

    /** The requested account with this number, else a new one holding only the number. */
    public void setBankAcnt(BalanceInfo info, List<BankAcnt> acnts, String accNo) {
        BankAcnt acnt = acnts.stream().filter(a -> a.getAccNo().equals(accNo)).findFirst().orElseGet(() -> {
            BankAcnt found = new BankAcnt();
            found.setAccNo(accNo);
            return found;
        });
        info.setBankAcnt(acnt);
    }

    public void setBalanceDateTime(BalanceInfo info, String dateTime, DateTimeFormatter formatter) {
        info.setBalanceDateTime(LocalDateTime.parse(dateTime, formatter));
    }
}
